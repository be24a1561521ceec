/*
 * Exposes a source of call notifications as a flow of NotificationChange values; each collect
 * subscribes to the source again through a new CallEventCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallEventFlow(
    private val source: Flow<CallNotificationInfo>,
    private val delegate: CidNotificationListenerDelegate,
) : Flow<NotificationChange> {
  override suspend fun collect(collector: FlowCollector<NotificationChange>) {
    source.collect(CallEventCollector(collector, delegate))
  }
}
