/*
 * Boolean flow where each collection subscribes to the upstream again, wrapping the downstream
 * collector in a FilteringCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredBooleanFlow2(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            collector = FilteringCollector(collector)
        )
    }
}
