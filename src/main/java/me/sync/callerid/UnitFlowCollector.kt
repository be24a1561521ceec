/*
 * Drops the value of each item and emits Unit downstream in its place; FlowMapper relies on this.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class UnitFlowCollector(val collector: FlowCollector<Unit>): FlowCollector<FlowItem> {
    override suspend fun emit(value: FlowItem) {
        collector.emit(Unit)
    }
}
