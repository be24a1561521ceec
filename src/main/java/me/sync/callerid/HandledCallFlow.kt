/*
 * On each collect, filters call info from an AltCallInfoMappingFlow through a new
 * HandledCallCollector, keeping only tracked notifications.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HandledCallFlow(
  private val source: AltCallInfoMappingFlow,
  private val delegate: CidNotificationListenerDelegate,
) : Flow<CallNotificationInfo> {
  override suspend fun collect(collector: FlowCollector<CallNotificationInfo>) {
    source.collect(HandledCallCollector(collector, delegate))
  }
}
