/*
 * Collecting this flow collects the source and routes every CidSbnNotification through
 * AltCallInfoMappingCollector, so each one becomes one CallNotificationInfo.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AltCallInfoMappingFlow(
    private val source: Flow<CidSbnNotification>,
    private val delegate: CidNotificationListenerDelegate,
) : Flow<CallNotificationInfo> {
    override suspend fun collect(collector: FlowCollector<CallNotificationInfo>) {
        source.collect(AltCallInfoMappingCollector(collector, delegate))
    }
}
