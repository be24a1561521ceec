/*
 * Forwards lifecycle events to the wrapped collector only when their type is RESUME and drops all
 * others; ConsentChangeFlow collects its upstream through it.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType

internal class ResumeFilterCollector(
    private val collector: FlowCollector<ActivityLifecycleEvent>,
) : FlowCollector<ActivityLifecycleEvent> {
    override suspend fun emit(value: ActivityLifecycleEvent) {
        if (value.type == ActivityLifecycleEventType.RESUME) collector.emit(value)
    }
}
