/*
 * Parses each incoming CidSbnNotification with the delegate's notificationMapper and emits the
 * resulting CallNotificationInfo downstream, one per input, in order.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class CallInfoMappingCollector(
    private val collector: FlowCollector<CallNotificationInfo>,
    private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<CidSbnNotification> {
    override suspend fun emit(value: CidSbnNotification) {
        collector.emit(delegate.notificationMapper.parseNotification(value))
    }
}
