package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Passes on only the true values of the source flow.
 */
class TrueOnlyFlow2(
    private val source: MutableSharedFlow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A shared flow never completes, so this collect runs until the collector is cancelled.
        source.collect { value ->
            if (value) {
                collector.emit(value)
            }
            // false values are dropped
        }
    }
}
