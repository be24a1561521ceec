/*
 * Converts analytics events between the stored row form and the EventDC model, using Gson in both
 * directions. The stored row holds the event as a JSON string plus a timestamp. Any parse or
 * serialize failure is logged and becomes null rather than an exception.
 */
package me.sync.callerid.internal.analytics.domain.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject

import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.common.fromJsonOrNull
import me.sync.callerid.calls.common.toJsonOrNull
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.domain.remote.EventDC

internal class EventMapper @Inject constructor(
  val gson: Gson
) {

  /**
   * A null result means the row could not be parsed, which lets EventBatchMapper skip it with
   * mapNotNull.
   */
  fun map(eventDTO: EventDTO): EventDC? {
    return try {
      gson.fromJsonOrNull(eventDTO.event, object : TypeToken<EventDC>() {})
    } catch (e: Throwable) {
      ErrorLogger.logError(e)
      null
    }
  }

  fun map(
    event: String,
    group: String?,
    params: Map<String, String>?,
  ): EventDTO? {
    // One timestamp feeds both the JSON and the row, so the two always agree.
    val timestamp = ErrorLogger.getNowUnixLong()
    val eventDC = EventDC(
      name = event,
      group = group ?: "general",
      timestamp = timestamp,
      params = params,
    )
    // If serialization yields null or throws, no row is produced.
    val json = try {
      gson.toJsonOrNull(eventDC)
    } catch (e: Throwable) {
      ErrorLogger.logError(e)
      null
    } ?: return null

    return EventDTO(
      event = json,
      timestamp = timestamp,
    )
  }

}
