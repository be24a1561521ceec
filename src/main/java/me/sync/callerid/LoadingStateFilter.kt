/*
 * Flow collector wrapper that drops states of type Loading and forwards every other state to the
 * wrapped collector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.IAdLoadingState

internal class LoadingStateFilter<T>(
    private val collector: FlowCollector<IAdLoadingState>
) : FlowCollector<IAdLoadingState> {
    override suspend fun emit(value: IAdLoadingState) {
        if (value.type != AdLoadingStateType.Loading) {
            collector.emit(value)
        }
    }
}
