/*
 * Forwards NoAdSuccessState for each upstream value. A value that is not a Number throws
 * ClassCastException before anything is forwarded.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class ConsentTimerCollector<T>(
    private val collector: FlowCollector<AdLoadingController.NoAdSuccessState>
) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        (value as Number).toInt()
        collector.emit(AdLoadingController.NoAdSuccessState)
    }

}
