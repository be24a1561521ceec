/*
 * JSON shape of one analytics event, used for stored rows and inside uploaded batches alike.
 */
package me.sync.callerid.internal.analytics.domain.remote

import com.google.gson.annotations.SerializedName

data class EventDC(
    @SerializedName("name")
    val name: String,
    @SerializedName("group")
    val group: String?,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("params")
    val params: Map<String, String>?,
)
