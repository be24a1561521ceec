/*
 * Passes a value downstream only when it is Boolean true and drops false.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.flow.FlowCollector

internal class WhenConnectedFilterCollector<T>(private val unsafeFlow: FlowCollector<T>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A non-Boolean value throws ClassCastException here.
        if (value as Boolean) {
            unsafeFlow.emit(value)
        }
    }
}
