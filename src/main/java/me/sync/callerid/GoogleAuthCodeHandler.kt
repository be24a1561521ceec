/*
 * When a Google auth code arrives, clears the sign-in-started flag and passes the credentials to
 * the listener, if one is set.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class GoogleAuthCodeHandler(private val delegate: GoogleAuthDelegate) : Function1<RegisterCredentials, Unit> {
  override fun invoke(credentials: RegisterCredentials) {
    Debug.Log.v("GoogleLoginDelegate", "googleAuth: onCode")
    delegate.signInStarted = false
    delegate.listener?.signInGoogle(credentials)
  }
}
