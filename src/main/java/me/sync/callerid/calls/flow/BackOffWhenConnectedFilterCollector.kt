/*
 * Forwards only values that cast to true; any non-Boolean value makes the cast throw
 * ClassCastException.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.flow.FlowCollector

private class BackOffWhenConnectedFilterCollector<T>(
    private val collector: FlowCollector<T>
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value as Boolean) {
            collector.emit(value)
        }
    }
}
