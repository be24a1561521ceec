/*
 * Gson-serialized body proposing a new name for a phone number, with the current name if known and
 * an optional person flag.
 */
package me.sync.callerid.internal.api.data.request

import com.google.gson.annotations.SerializedName

data class SuggestNameRequest (

    @SerializedName("phone")
    private val normalizedPhone: String,

    @SerializedName("name")
    private val originalName: String?,

    @SerializedName("suggested_name")
    private val suggestedName: String,

    @SerializedName("is_person")
    private val isPerson: Boolean?
)
