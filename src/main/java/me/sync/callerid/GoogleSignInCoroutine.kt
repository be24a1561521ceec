/*
 * Starts sign-in by passing the fragment's activity to its login controller, logging the step
 * first.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

@Suppress("unused")
internal class GoogleSignInCoroutine(private val fragment: BaseCallerIdSetupFragment) {

    fun signIn() {
        Debug.Log.v(fragment.logTag,"onGoogleSignIn: onSignIn")
        fragment.loginController.signIn(fragment.requireActivity())
    }
}
