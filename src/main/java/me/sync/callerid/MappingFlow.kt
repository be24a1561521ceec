/*
 * Flow that emits one Unit for each ActivityLifecycleEvent the source emits. Collecting it
 * collects the source through a collector that casts each value and forwards only Unit, dropping
 * the event itself.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class MappingFlow(private val source: Flow<ActivityLifecycleEvent>)
    : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(MappingCollector(collector))
    }

    class MappingCollector<T>(private val collector: FlowCollector<Unit>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val evt = value as ActivityLifecycleEvent
            collector.emit(Unit)
        }
    }
}
