/*
 * Collecting this flow collects the Unit source and passes each tick through
 * ActiveNotificationCollector, which yields at most one active, non-ignored notification per tick.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveNotificationFlow(
    private val source: Flow<Unit>,
    private val delegate: CidNotificationListenerDelegate,
) : Flow<StatusBarNotification> {
    override suspend fun collect(collector: FlowCollector<StatusBarNotification>) {
        source.collect(ActiveNotificationCollector(collector, delegate))
    }
}
