/*
 * collect wraps the downstream collector in UnwrapCollector, which forwards each event's data in
 * arrival order. The wrapper never emits anything itself, so completion and errors come straight
 * from the source flow.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Поток, отдающий данные из событий [DataEvent]. */
class NonNullFlow<T>(
    private val flow: Flow<DataEvent<T>>
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(UnwrapCollector(collector))
    }

    private class UnwrapCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<DataEvent<T>> {

        override suspend fun emit(value: DataEvent<T>) {
            collector.emit(value.data)
        }
    }
}
