/*
 * Result of a silent login: Failure carries an action type, a numeric code defaulting to -1 and an
 * optional exception, and Empty carries nothing.
 */
package me.sync.callerid

sealed class SilentLoginResult {
    data class Failure(
        val errorType: FirstLaunchAction = FirstLaunchAction.Other,
        val code: Int = -1,
        val error: Exception? = null
    ) : SilentLoginResult()
    object Empty : SilentLoginResult()
}
