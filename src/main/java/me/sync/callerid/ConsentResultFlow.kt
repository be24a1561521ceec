package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.ConsentResult

// Emits Unit for every consent result of the wrapped flow
class ConsentResultFlow(private val flow: Flow<ConsentResult>) : Flow<Unit> {
    /**
     * No result is dropped or merged; results and Unit emissions correspond one to one.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        flow.collect {
            collector.emit(Unit)
        }
    }
}
