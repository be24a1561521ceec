package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow

class EmptyFlowSuspendLambda {
    // Swallows the error; the created empty flow is not emitted.
    suspend operator fun invoke(
        value: FlowCollector<Any?>,
        it: Throwable,
    ) {
        // The flow is built and discarded, so nothing reaches the collector.
        emptyFlow<Nothing>()
    }
}
