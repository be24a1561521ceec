package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.IAdLoadingState

/**
 * A cold flow over upstream. Each collect wraps the collector in LoadingStateFilter, so collectors
 * never see Loading states.
 */
class LoadingStateFlow(
    private val upstream: Flow<IAdLoadingState>
) : Flow<IAdLoadingState> {
    override suspend fun collect(collector: FlowCollector<IAdLoadingState>) {
        upstream.collect(LoadingStateFilter<IAdLoadingState>(collector))
    }
}
