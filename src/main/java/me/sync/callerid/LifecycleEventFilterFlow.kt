/*
 * Wraps a flow of activity lifecycle events so that only RESUME events reach the collector. Each
 * collect call subscribes to the upstream flow through a new filtering collector, and all other
 * event types are dropped.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType

class LifecycleEventFilterFlow(
    private val upstream: Flow<ActivityLifecycleEvent>
) : Flow<ActivityLifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) {
        upstream.collect(ResumeEventCollector(collector))
    }

    class ResumeEventCollector(
        private val collector: FlowCollector<ActivityLifecycleEvent>
    ) : FlowCollector<ActivityLifecycleEvent> {

        override suspend fun emit(value: ActivityLifecycleEvent) {
            if (value.type == ActivityLifecycleEventType.RESUME) {
                // Events are forwarded in the caller's coroutine, with no buffering.
                collector.emit(value)
            }
        }
    }
}
