/*
 * Collecting this flow collects the call notifications and, through BlockCheckCollector, emits one
 * NotificationChange per item carrying the delegate's shouldBeBlocked result.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BlockCheckFlow(
    private val source: Flow<CallNotificationInfo>,
    private val delegate: CidNotificationListenerDelegate,
) : Flow<NotificationChange> {
    override suspend fun collect(collector: FlowCollector<NotificationChange>) {
        source.collect(BlockCheckCollector(collector, delegate))
    }
}
