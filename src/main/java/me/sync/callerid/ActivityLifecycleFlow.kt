package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActivityLifecycleFlow(
    private val upstream: ActivityLifecycleEventFlow
) : Flow<Unit> {
    // Emits Unit for every lifecycle event of the upstream flow.
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Every event is mapped to Unit, so collectors learn that an event happened but not which
        // one.
        upstream.collect { collector.emit(Unit) }
    }
}
