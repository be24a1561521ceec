package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

/** Passes on only the resume events of the upstream flow. */
class ConsentChangeFlow(
    val upstream: Flow<ActivityLifecycleEvent>,
) : Flow<ActivityLifecycleEvent> {
    /**
     * Every collection subscribes to upstream again, wrapping the collector so only RESUME events
     * pass through.
     */
    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) {
        upstream.collect(ResumeFilterCollector(collector))
    }
}
