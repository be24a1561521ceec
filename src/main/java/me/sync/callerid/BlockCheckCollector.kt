/*
 * Pairs each call notification with a block decision and emits the pair downstream as a
 * NotificationChange.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.withIoContext

internal class BlockCheckCollector(
    private val collector: FlowCollector<NotificationChange>,
    private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<CallNotificationInfo> {
    override suspend fun emit(value: CallNotificationInfo) {
        val sbn = value
        val number = delegate.resolveNumber(sbn)
        // Only the block lookup runs inside withIoContext; the number is resolved before it,
        // outside that block.
        val shouldBeBlocked = withIoContext { delegate.shouldBeBlocked(number) }
        collector.emit(NotificationChange(sbn, shouldBeBlocked))
    }
}
