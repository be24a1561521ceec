/*
 * Gson-serialized body of a caller-ID lookup: the phone, an optional trigger action and a search
 * flag.
 */
package me.sync.callerid.internal.api.data.request

import com.google.gson.annotations.SerializedName

data class GetCallerIdRequest(

    @SerializedName("phone")
    private val phone: String,

    @SerializedName("action")
    private val callerIdTriggerAction: String?,

    @SerializedName("is_search")
    private val isSearch: Boolean,
)
