package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class FilteringCollector(
    private val collector: FlowCollector<ActivityLifecycleEvent>,
    private val predicate: (String) -> Boolean
) : FlowCollector<ActivityLifecycleEvent> {

    /**
     * Events failing the predicate are dropped silently; the downstream collector never sees them.
     */
    override suspend fun emit(value: ActivityLifecycleEvent) {
        if (predicate(value.className)) {
            collector.emit(value)
        }
    }
}
