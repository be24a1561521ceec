/*
 * Replaces every incoming value with Unit before emitting it to the wrapped collector.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.flow.FlowCollector

private class WaitUntilFragmentMapCollector<T>(
    private val collector: FlowCollector<Unit>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Unit)
    }
}
