/*
 * Two collectors that emit a value downstream only when it passes a test.
 * ActivityClassFilteringCollector tests a lifecycle event's class name, and FilteringCollector
 * forwards a value only when it, cast to Boolean, is true.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class ActivityClassFilteringCollector(
    private val collector: FlowCollector<ActivityLifecycleEvent>,
    private val predicate: (String) -> Boolean
) : FlowCollector<ActivityLifecycleEvent> {

    override suspend fun emit(value: ActivityLifecycleEvent) {
        // An event with a null class name is dropped before the predicate runs.
        if (value.className != null && predicate(value.className)) {
            collector.emit(value)
        }
    }
}

// Passes on only the values that are true.
class FilteringCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            collector.emit(value)
        }
    }
}
