/*
 * Turns a flow into a flow of Unit, emitting one Unit per source value so that only the timing of
 * emissions is kept.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnitFlow2<T>(private val source: Flow<T>): Flow<Unit> {
    override suspend fun collect(
        collector: FlowCollector<Unit>
    ) {
        val unitCollector = UnitCollector<T>(collector)
        source.collect(unitCollector)
    }

    private class UnitCollector<T>(private val collector: FlowCollector<Unit>): FlowCollector<T> {

        /**
         * The value is dropped, and the emit suspends for as long as the downstream collector
         * does.
         */
        override suspend fun emit(value: T) {
            collector.emit(Unit)
        }
    }
}
