/*
 * Wraps an upstream lifecycle flow so that each collection goes through
 * ActivityLifecycleEventCollector. Collectors therefore receive only RESUME events.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

internal class ActivityLifecycleEventFlow(
    private val flow: Flow<ActivityLifecycleEvent>,
) : Flow<ActivityLifecycleEvent> {
    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) =
        flow.collect(ActivityLifecycleEventCollector(collector))
}
