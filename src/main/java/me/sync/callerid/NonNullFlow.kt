package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Поток, отдающий данные из событий [Event2]. */
class NonNullFlow<T>(
    private val flow: Flow<Event2<T>>
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        // Each wrapper event is unwrapped before it reaches the caller's collector, so collectors
        // see plain data values.
        flow.collect(UnwrapCollector(collector))
    }

    private class UnwrapCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<Event2<T>> {

        /**
         * Wrapper passed to the upstream flow; it forwards only the payload.
         */
        override suspend fun emit(value: Event2<T>) {
            collector.emit(value.data)
        }
    }
}
