/*
 * Turns a failed Google sign-in result into a toast for the user, then tells the delegate's
 * listener to hide progress and report the error. The message depends on the error: a fixed text
 * for a null error, a no-internet text for a SingletonException, a cleaned-up description for an
 * ApiException, and for anything else the Play services status message or the error's own message.
 */
package me.sync.callerid

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

import me.sync.callerid.calls.common.isAutoTime
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

class GoogleAuthErrorHandler(
    private val loginDelegate: GoogleAuthDelegate
) : (GoogleAuthenticator.ErrorResult) -> Unit {

    override fun invoke(result: GoogleAuthenticator.ErrorResult) {
        Debug.Log.e("GoogleLoginDelegate", "googleAuth: error", result.error)
        // Cleared before any toast is shown, so the delegate no longer counts a sign-in as
        // running.
        loginDelegate.signInStarted = false
        val context = loginDelegate.context

        val error = result.error
        when {
            error == null -> {
                context.toast(CallerIdSdk.getString(R.string.cid_login_error_other))
            }
            error is SingletonException -> {
                context.toast(GoogleAuthenticator.noInternetErrorText)
            }
            else -> {
                var message: String?
                if (error is ApiException) {
                    // Status code 10 gets a fixed text. Other ApiExceptions show their toString
                    // with a trailing ": " and the package prefix removed.
                    message = if (error.statusCode == 10) "Developer Error" else null
                    if (message == null) {
                        message = result.error
                            ?.toString()
                            ?.removeSuffix(": ")
                            ?.removePrefix("com.google.android.gms.common.api.")
                    }
                } else {
                    // Prefers the Play services status message for the Google error code, then the
                    // error's message, then its class name.
                    message = result.googleErrorCode?.let { Status(it).statusMessage }
                    if (message == null) {
                        message = result.error?.let { it.message ?: ("Error " + it::class) }
                    }
                }
                if (message != null) {
                    val googleErrorCode = result.googleErrorCode
                    // Only the code -10101 with automatic time turned off swaps the message for a
                    // hint to check the device time.
                    if (googleErrorCode == null || googleErrorCode != -10101 || context.isAutoTime) {
                        context.toast(message)
                    } else {
                        context.toast(context.getString(R.string.cid_check_you_device_time_and_try_again))
                    }
                }
            }
        }

        // Runs on every path, including when message is null and nothing is shown.
        loginDelegate.listener?.hideProgress()
        loginDelegate.listener?.onLoginError(result.error)
    }
}
