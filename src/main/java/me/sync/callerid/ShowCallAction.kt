package me.sync.callerid

import kotlinx.coroutines.flow.update

internal class ShowCallAction(private val host: CallBlockViewModel) : () -> Unit {

    override fun invoke() {
        // Asks for the block; repeated calls leave the request on, this action never clears it.
        host.blockViewModelDelegate.blockedState.update { true }
    }
}
