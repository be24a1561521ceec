/*
 * Wraps an upstream flow of activity lifecycle events. Each collection forwards only the events
 * whose class name is non-null and passes the predicate, through ActivityClassFilteringCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class ActivityClassFilterFlow(
    private val upstream: Flow<ActivityLifecycleEvent>,
    private val predicate: (String) -> Boolean
) : Flow<ActivityLifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) {
        upstream.collect(
            ActivityClassFilteringCollector(
                collector,
                predicate
            )
        )
    }
}
