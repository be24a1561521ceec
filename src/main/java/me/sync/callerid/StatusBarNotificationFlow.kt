/*
 * Filters a StatusBarNotification flow so only notifications the delegate does not ignore pass on;
 * the private collector does this check for each item.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StatusBarNotificationFlow(
    private val source: Flow<StatusBarNotification>,
    private val delegate: CidNotificationListenerDelegate,
) : Flow<StatusBarNotification> {
    override suspend fun collect(collector: FlowCollector<StatusBarNotification>) {
        source.collect(CallNotificationCollector(collector, delegate))
    }
}

/**
 * Emits a value unchanged when isNotificationIgnored returns false and drops it otherwise, so kept
 * items stay in their order.
 */
private class CallNotificationCollector(
    private val collector: FlowCollector<StatusBarNotification>,
    private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<StatusBarNotification> {
    override suspend fun emit(value: StatusBarNotification) {
        if (!delegate.isNotificationIgnored(value)) {
            collector.emit(value)
        }
    }
}
