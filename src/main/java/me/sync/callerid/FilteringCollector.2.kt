package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the values that are true.
class FilteringCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException when the value is not a Boolean.
        if (value as Boolean) {
            collector.emit(value)
        }
    }
}
