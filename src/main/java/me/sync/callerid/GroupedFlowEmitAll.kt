/*
 * Forwards every value of one grouped flow into a collector, suspending until that group
 * completes.
 */
package me.sync.callerid

import com.hoc081098.flowext.GroupedFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class GroupedFlowEmitAll {
    suspend operator fun <T> invoke(collector: FlowCollector<T>, group: GroupedFlow<*, T>) {
        collector.emitAll(group)
    }
}
