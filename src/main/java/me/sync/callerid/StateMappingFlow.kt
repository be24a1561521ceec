package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.WorkerFlow

/**
 * Exposes work-info list updates as worker states, wrapping the downstream collector in
 * StateMappingCollector each time it is collected.
 */
internal class StateMappingFlow(val upstream: Flow<List<*>>) : Flow<WorkerFlow.State> {

    override suspend fun collect(collector: FlowCollector<WorkerFlow.State>) {
        upstream.collect(StateMappingCollector(collector))
    }
}
