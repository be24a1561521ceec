package me.sync.callerid

import kotlinx.coroutines.flow.update

class ShowCallAction(private val host: CallActionHost) : () -> Unit {

    override fun invoke() {
        // Repeated calls leave showCall true; this action never clears it.
        host.state.showCall.update { true }
    }
}
