/*
 * Cold flow that collects upstream anew for each collector and forwards one chosen notification
 * per list through SelectedItemCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedItemFlow(private val upstream: Flow<List<CallNotificationInfo>>) :
    Flow<CallNotificationInfo> {
    override suspend fun collect(collector: FlowCollector<CallNotificationInfo>) {
        upstream.collect(SelectedItemCollector(collector))
    }
}
