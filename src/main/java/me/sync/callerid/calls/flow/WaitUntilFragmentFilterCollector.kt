/*
 * Passes values the predicate accepts to the wrapped collector and drops the rest; each value must
 * be a FragmentLifecycleEvent or the cast throws.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.flow.FlowCollector

private class WaitUntilFragmentFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val predicate: (FragmentLifecycleCallbackFlow.FragmentLifecycleEvent) -> Boolean
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (predicate.invoke(value as FragmentLifecycleCallbackFlow.FragmentLifecycleEvent)) {
            collector.emit(value)
        }
    }
}
