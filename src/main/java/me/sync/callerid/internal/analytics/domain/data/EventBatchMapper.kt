/*
 * Builds the upload payload for a batch of stored analytics events. It pairs one properties
 * snapshot with the events decoded by EventMapper.
 */
package me.sync.callerid.internal.analytics.domain.data

import javax.inject.Inject

import me.sync.callerid.DeviceInfoProvider as SdkProperties
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.domain.remote.EventDC
import me.sync.callerid.internal.analytics.domain.remote.EventsBatchDC

internal class EventBatchMapper @Inject constructor(
  private val properties: SdkProperties,
  private val propertiesMapper: PropertiesMapper,
  private val eventMapper: EventMapper,
) {

  /**
   * Properties are read when the batch is built, not when each event was recorded; rows that fail
   * to decode are dropped.
   */
  fun map(events: List<EventDTO>): EventsBatchDC {
    return EventsBatchDC(
      properties = propertiesMapper.map(properties),
      events = events
        .mapNotNull<EventDTO, EventDC>(eventMapper::map)
    )
  }

}
