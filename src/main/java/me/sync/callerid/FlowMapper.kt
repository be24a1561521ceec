/*
 * A Flow that emits Unit once for each upstream item, through UnitFlowCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FlowMapper(val upstream: Flow<FlowItem>): Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(UnitFlowCollector(collector))
    }
}
