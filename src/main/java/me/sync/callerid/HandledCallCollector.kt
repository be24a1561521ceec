/*
 * Forwards call info downstream only when the delegate's tracker returns a notification for its
 * status bar notification; other info is dropped.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class HandledCallCollector(
  private val collector: FlowCollector<CallNotificationInfo>,
  private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<CallNotificationInfo> {
  override suspend fun emit(value: CallNotificationInfo) {
    with(delegate) {
      if (tracker.getNotification(value.sbn) != null) {
        collector.emit(value)
      }
    }
  }
}
