package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.IAdLoadingState

internal class UnitMappingCollector<T>(
    private val collector: FlowCollector<Unit>
) : FlowCollector<T> {

    // Each ad loading state is forwarded downstream as Unit
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not an IAdLoadingState.
        value as IAdLoadingState
        collector.emit(Unit)
    }
}
