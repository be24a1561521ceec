/*
 * Gets a Google OAuth token with profile and email scope for a signed-in account and passes it to
 * the authenticator as registration credentials, or reports an error. The token work runs on the
 * IO context and first uses the stored account if it has not expired, then falls back to a silent
 * sign-in. If the silent sign-in gives nothing usable, access is revoked and the user is signed
 * out, leaving the token null.
 */
package me.sync.callerid

import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Tasks
import me.sync.callerid.calls.flow.withIoContext

suspend fun GoogleTokenRequest(account: GoogleSignInAccount?, authenticator: GoogleAuthenticator) {
    // A null account skips all lookups, so the error branch below runs directly.
    val token = account?.let {
        withIoContext {
            val appContext = authenticator.context
            try {
                val androidAccount = if (!account.isExpired) account.account else null
                var googleToken = if (androidAccount != null) GoogleAuthUtil.getToken(
                    appContext,
                    androidAccount,
                    "oauth2:profile email"
                ) else null

                // No token from the stored account: try a silent sign-in, or drop the account if that fails
                if (googleToken == null) {
                    val silentAccount = Tasks.await(authenticator.signInClient.silentSignIn())
                    if (silentAccount == null || silentAccount.isExpired) {
                        Tasks.await(authenticator.signInClient.revokeAccess())
                        Tasks.await(authenticator.signInClient.signOut())
                    } else {
                        silentAccount.account?.let {
                            googleToken =
                                GoogleAuthUtil.getToken(appContext, it, "oauth2:profile email")
                        }
                    }
                }
                googleToken
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
    }

    if (token != null) {
        val result = GoogleAuthenticator.RegisterCredentials(
            code = token,
            type = CredentialType.GoogleToken,
            email = account?.email ?: ""
        )
        authenticator.onCodeResult(result)
    } else {
        // Every failure case shares one RuntimeException with the code -10101.
        authenticator.onError(
            GoogleAuthenticator.ErrorResult(
                error = RuntimeException("No token"),
                googleErrorCode = -10101
            )
        )
    }
}
