/*
 * Upload body: one set of device properties shared by all its events.
 */
package me.sync.callerid.internal.analytics.domain.remote

import com.google.gson.annotations.SerializedName

data class EventsBatchDC(
    @SerializedName("properties")
    val properties: PropertiesDC,
    @SerializedName("events")
    val events: List<EventDC>,
)
