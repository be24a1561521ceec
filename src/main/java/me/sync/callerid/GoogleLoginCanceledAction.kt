package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

private class GoogleLoginCanceledAction(
    private val loginDelegate: GoogleAuthDelegate
) : () -> Unit {
    /**
     * Clears the shown flag before refreshing, so the activity sees that no login is in progress.
     */
    override fun invoke() {
        Debug.Log.e(subsystem = "GoogleLoginDelegate", message = "googleAuth: canceled")
        loginDelegate.isShown = false
        loginDelegate.activity?.refresh()
        loginDelegate.activity?.onComplete()
    }
}
