package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

// Replaces every upstream value with the current registration state.
class BooleanFlowCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val manager: CallerIdManagerImpl,
) : FlowCollector<T> {

    /**
     * The upstream value is discarded; its arrival only prompts a fresh registration check.
     */
    override suspend fun emit(value: T) {
        collector.emit(manager.isRegisteredUseCase.isRegistered())
    }
}
