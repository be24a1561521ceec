/*
 * Zero-argument callback that logs a verbose debug line, then runs the wrapped onConfirmed action.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class CloseConfirmCallback(val onConfirmed: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        Debug.Log.v("CidSetupCloseConfirmDelegate", "SpamBlockingOfferDialog : onConfirmed")
        onConfirmed.invoke()
    }
}
