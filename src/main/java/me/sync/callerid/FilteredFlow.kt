/*
 * A Flow that collects the upstream on each collect and passes on, in order, only the values
 * accepted by the predicate.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow<T>(
    private val upstream: Flow<T>,
    private val predicate: (T) -> Boolean
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect { value ->
            if (predicate(value)) {
                collector.emit(value)
            }
        }
    }
}
