/*
 * Turns a PermissionState flow into a Boolean flow; each collect subscribes to the source through
 * BooleanCombineCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionFlowWrapper(
    private val source: Flow<PermissionState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BooleanCombineCollector(collector))
    }
}
