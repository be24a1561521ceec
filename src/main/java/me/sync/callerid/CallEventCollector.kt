/*
 * Turns each incoming call notification into a NotificationChange by asking the delegate whether
 * its phone should be blocked, then hands that change to the downstream collector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.withIoContext

class CallEventCollector(
    private val collector: FlowCollector<NotificationChange>,
    private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<CallNotificationInfo> {
  override suspend fun emit(value: CallNotificationInfo) {
    val callInfo = value
    val phone = callInfo.phone

    val isBlock = withIoContext {
        delegate.shouldBeBlocked(phone)
  }
    val change = NotificationChange(callInfo, isBlock)
    collector.emit(change)
  }
}
