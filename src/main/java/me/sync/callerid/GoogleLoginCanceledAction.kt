/*
 * Runs when Google sign-in is canceled: it logs, clears the delegate's signInStarted flag, then
 * hides progress and notifies the listener if one is set.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class GoogleLoginCanceledAction(
    private val loginDelegate: GoogleAuthDelegate
) : () -> Unit {
    override fun invoke() {
        Debug.Log.e(tag = "GoogleLoginDelegate", message = "googleAuth: canceled")
        loginDelegate.signInStarted = false
        loginDelegate.listener?.hideProgress()
        loginDelegate.listener?.onLoginCanceled()
    }
}
