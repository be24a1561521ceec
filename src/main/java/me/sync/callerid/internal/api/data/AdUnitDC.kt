/*
 * Gson model of one ad unit entry, mapping snake_case JSON keys onto properties; only isNative and
 * id are declared non-null.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName

data class AdUnitDC(
    @SerializedName("type")
    val type: String?,

    @SerializedName("is_native")
    val isNative: Boolean,

    @SerializedName("is_inline")
    val isInline: Boolean?,

    @SerializedName("id")
    val id: String,

    @SerializedName("is_enabled")
    val isEnabled: Boolean?,
)
