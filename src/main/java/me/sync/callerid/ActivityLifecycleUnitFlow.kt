package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class ActivityLifecycleUnitFlow(
    private val source: LifecycleEventFilterFlow
) : Flow<Unit> {

    // Collects source events and emits Unit for each of them
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(
            ActivityLifecycleCollector(collector)
        )
    }

    // Flow collector mapping activity lifecycle events to Unit outputs
    private class ActivityLifecycleCollector(
        private val collector: FlowCollector<Unit>
    ) : FlowCollector<ActivityLifecycleEvent?> {

        // Emits Unit on any activity lifecycle event
        override suspend fun emit(value: ActivityLifecycleEvent?) {
            // The value, null included, is ignored, so each source emission becomes exactly one
            // Unit downstream.
            collector.emit(Unit)
        }
    }
}
