package me.sync.callerid

import kotlinx.coroutines.flow.update

/**
 * Invoking this bumps the refresh trigger. Any collector of that flow then re-runs.
 */
internal class ResetFlowValue(
    private val params: AfterCallParams,
) : Function0<Unit> {
    override fun invoke() {
        // A fresh instance is always unequal to the previous one, so collectors get notified
        this.params.blockViewModelDelegate.refreshState.update { Any() }
    }
}
