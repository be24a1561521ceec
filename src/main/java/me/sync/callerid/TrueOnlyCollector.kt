/*
 * Wraps a collector and passes on only true values, dropping false ones.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value)
            collector.emit(value)
    }
}
