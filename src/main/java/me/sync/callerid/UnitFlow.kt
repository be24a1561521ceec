/*
 * Exposes a flow of Any as a Flow<Unit>, emitting one Unit for each upstream value through
 * UnitMappingCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnitFlow(
    private val source: Flow<Any>
) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(UnitMappingCollector(collector))
    }
}
