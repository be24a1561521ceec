/*
 * Forwards only RESUME lifecycle events to the wrapped collector. Every other event type is
 * dropped silently, so the downstream collector never sees them.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType

internal class ActivityLifecycleEventCollector(
    private val collector: FlowCollector<ActivityLifecycleEvent>,
) : FlowCollector<ActivityLifecycleEvent> {
    override suspend fun emit(value: ActivityLifecycleEvent) {
        when(value.type) {
            ActivityLifecycleEventType.RESUME -> collector.emit(value)
            else -> {}
        }
    }
}
