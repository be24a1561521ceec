/*
 * Flow builder block that emits a single Unit and then returns.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class SingleUnitEmitter : suspend (FlowCollector<Unit>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Unit>) {
        collector.emit(Unit)
    }
}
