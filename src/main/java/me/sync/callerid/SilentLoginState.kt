package me.sync.callerid

/**
 * Outcome of the silent (game) login as the setup screen sees it: Empty while no result is there
 * yet (none tried, or one running), then Success or Error with the failure.
 */
sealed class SilentLoginState {
    object Empty : SilentLoginState()
    object Process : SilentLoginState()
    object Success : SilentLoginState()
    data class Error(val failure: SilentLoginResult.Failure) : SilentLoginState()
    object CanceledByUserInput : SilentLoginState()
}
