/*
 * Turns each Unit tick from an upstream flow into at most one StatusBarNotification sent on to the
 * wrapped collector.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveNotificationCollector(
    private val collector: FlowCollector<StatusBarNotification>,
    private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Only the first non-ignored entry in list order is used, so an empty or fully ignored
        // list emits nothing.
        val active = delegate.getActiveNotificationsList().firstOrNull { !delegate.isNotificationIgnored(it) }
        if (active != null) {
            collector.emit(active)
        }
    }
}
