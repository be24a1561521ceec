/*
 * Logs each authentication result it receives, then forwards that same result to the wrapped
 * onResult callback.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class AuthResultCallback(
        val onResult: ContinuationResultCallback
) : (AuthResult) -> Unit {
    override fun invoke(result: AuthResult) {
        Debug.Log.v("SilentLoginUseCase", "login without signIn: result: $result")
        onResult(result)
    }
}
