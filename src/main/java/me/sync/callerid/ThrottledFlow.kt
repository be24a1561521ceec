/*
 * Drops posted changes whose time since removal is nonzero but below chunkTimeoutMillis; with a
 * timeout of 500, a time of 200 is dropped and 600 passes.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThrottledFlow(
    private val upstream: Flow<NotificationChange>,
    private val delegate: CidNotificationListenerDelegate
) : Flow<NotificationChange> {
    override suspend fun collect(collector: FlowCollector<NotificationChange>) {
        upstream.collect(ThrottledCollector(collector, delegate))
    }
}
