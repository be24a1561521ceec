/*
 * Wraps a cancel callback as a no-argument function that logs the cancel before calling it.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class CloseConfirmAction(
    private val onCanceled: () -> Unit
) : () -> Unit {
    override fun invoke() {
        Debug.Log.v(
            "CidSetupCloseConfirmDelegate",
            "SpamBlockingOfferDialog : onCanceled"
        )
        onCanceled()
    }
}
