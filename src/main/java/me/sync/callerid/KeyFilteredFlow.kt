/*
 * Narrows the upstream notification flow to the notifications whose status-bar key equals the
 * given group's key; each collection collects upstream again through a KeyFilteringCollector.
 */
package me.sync.callerid

import com.hoc081098.flowext.GroupedFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KeyFilteredFlow(
    private val upstream: Flow<CidSbnNotification>,
    private val flow: GroupedFlow<*, *>
) : Flow<CidSbnNotification> {
    override suspend fun collect(collector: FlowCollector<CidSbnNotification>) {
        upstream.collect(KeyFilteringCollector(collector, flow))
    }
}
