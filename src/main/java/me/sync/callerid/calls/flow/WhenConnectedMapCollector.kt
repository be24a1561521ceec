/*
 * Turns every Boolean emission into Unit downstream, whether it is true or false.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.flow.FlowCollector

internal class WhenConnectedMapCollector<T>(private val unsafeFlow: FlowCollector<Unit>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast only checks the type, so a non-Boolean value throws.
        value as Boolean
        unsafeFlow.emit(Unit)
    }
}
