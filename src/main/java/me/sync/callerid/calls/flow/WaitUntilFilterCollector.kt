/*
 * Passes a value to the wrapped collector only when the predicate accepts it as a Lifecycle.Event;
 * rejected values are dropped.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.FlowCollector

private class WaitUntilFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val predicate: (Lifecycle.Event) -> Boolean
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (predicate.invoke(value as Lifecycle.Event)) {
            collector.emit(value)
        }
    }
}
