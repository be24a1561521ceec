package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Wraps a permission listener so every login result is logged before being forwarded unchanged.
 */
internal class SilentLoginResultLogger(
  private val onResult: (AuthResult) -> Unit
) : (AuthResult) -> Unit {

    override fun invoke(result: AuthResult) {
        Debug.Log.v(TAG, "login : result: $result")
        onResult(result)
    }

    private companion object {
        private const val TAG = "SilentLoginUseCase"
    }
}
