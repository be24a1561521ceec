/*
 * Wraps an upstream flow so that collectors see every item except the empty-item singleton. The
 * filtering runs per emission, and each collect call collects the upstream anew.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmptyFilteringFlow(private val upstream: Flow<FlowItem>) : Flow<FlowItem> {

    override suspend fun collect(collector: FlowCollector<FlowItem>) {
        upstream.collect(
            EmptyFilteringCollector(
                collector
            )
        )
    }

    private class EmptyFilteringCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            if (value != FlowItem.EmptyItem.INSTANCE) {
                collector.emit(value)
            }
        }
    }
}
