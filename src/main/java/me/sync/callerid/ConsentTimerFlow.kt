/*
 * Adapts any flow, such as the consent timer, so that each element it emits becomes a
 * NoAdSuccessState.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConsentTimerFlow(private val flow: Flow<*>) : Flow<AdLoadingController.NoAdSuccessState>{
    override suspend fun collect(collector: FlowCollector<AdLoadingController.NoAdSuccessState>) {
        flow.collect(ConsentTimerCollector<Any?>(collector))
    }
}
