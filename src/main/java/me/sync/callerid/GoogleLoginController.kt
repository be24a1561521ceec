/*
 * Connects a GoogleAuthDelegate to the CallerIdService lifecycle. init installs error, cancel and
 * code-result handlers on the delegate's googleAuth, signIn attaches the delegate to an activity,
 * and setViewModel and clearViewModel set or clear the delegate's listener. onActivityResult
 * unpacks the sign-in intent and either hands the account to handleSignInAccount, starts a
 * background token request, or routes the failure to onError or onCancel. clearSession revokes
 * access and signs out, blocking on each step. init should run before results arrive so the
 * handlers are in place.
 */
package me.sync.callerid

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks

import javax.inject.Inject

import kotlinx.coroutines.launch

import me.sync.callerid.calls.debug.Debug

class GoogleLoginController @Inject constructor(googleDelegate: GoogleAuthDelegate):
        CallerIdService {

    @JvmField
    val delegate: GoogleAuthDelegate = googleDelegate

    override fun init() {
        Debug.Log.d("GoogleLoginController", "init: " + hashCode())
        delegate.googleAuth.onError = GoogleAuthErrorHandler(delegate)
        delegate.googleAuth.onCancel = GoogleLoginCanceledAction(delegate)
        delegate.googleAuth.onCodeResult = GoogleAuthCodeHandler(delegate)
    }

    override fun signIn(activity: FragmentActivity) {
        Debug.Log.d("GoogleLoginController", "onSignIn: ${hashCode()}: ${delegate.signInStarted}")
        // Checking signInStarted keeps a second attach from happening while a sign-in is already
        // running.
        if (!delegate.signInStarted) {
            delegate.attachTo(activity)
        }
    }

    /**
     * Each Tasks.await blocks, and it throws when called on the main thread, so this must run off
     * it; revoke and sign-out are tried separately, so a failed revoke still attempts sign-out,
     * and errors are logged, not rethrown.
     */
    override fun clearSession()  {
        Debug.Log.d("GoogleLoginController", "clearSession: " + hashCode())
        val authManager = delegate.googleAuth
        try {
            Tasks.await(authManager.signInClient.revokeAccess())
        } catch (e: Throwable) {
            logError(e)
        }
        try {
            Tasks.await(authManager.signInClient.signOut())
        } catch (e: Throwable) {
            logError(e)
        }
    }

    override fun shutDown() {
        Debug.Log.d("GoogleLoginController", "shutDown: " + hashCode())
        delegate.googleAuth.scope.clear()
    }

    override fun setViewModel(viewModel: ResultListener) {
        delegate.listener = viewModel
    }

    override fun clearViewModel() {
        delegate.listener = null
    }

    /**
     * Results with any other requestCode are ignored; a null intent yields a null result, which
     * goes to the failure branch.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val authManager = delegate.googleAuth
        Debug.Log.d("GoogleAuth", "onActivityResult: " + authManager.hashCode() + ": requestCode " + requestCode +
                " :: " + (if (data != null) ErrorLogger.getLogInfo(data) else null))
        if (requestCode == 9001) {
            val signInResult: GoogleSignInResult? =
                    if (data != null) Auth.GoogleSignInApi.getSignInResultFromIntent(data) else null
            try {
                if (signInResult != null && signInResult.isSuccess) {
                    val signInAccount: GoogleSignInAccount? = signInResult.signInAccount
                    val serverAuthCode: String? = signInAccount?.serverAuthCode
                    val idToken: String? = signInAccount?.idToken
                    if (serverAuthCode == null && idToken == null) {
                        // Neither token came with the account, so one is requested in the background.
                        Debug.Log.d("GoogleAuth", "before onGoogleToken: ")
                        Debug.Log.d("GoogleAuth", "onGoogleToken: ")
                        authManager.scope.launch {
                            GoogleTokenRequest(signInAccount, authManager)
                        }
                    } else {
                        // At least one of the two tokens is present here, so the account is handed
                        // over directly.
                        authManager.handleSignInAccount(signInAccount)
                    }
                } else {
                    // With a null result and resultCode 0, onCancel runs if it is set; otherwise
                    // onError receives googleErrorCode null.
                    val statusCode: Int? = signInResult?.status?.statusCode
                    if (signInResult != null) {
                        val status: Status? = signInResult.status
                        // 7 is CommonStatusCodes.NETWORK_ERROR
                        if (status != null && status.statusCode == 7) {
                            authManager.onError(GoogleAuthenticator.ErrorResult(error = SingletonException, googleErrorCode = statusCode))
                            return
                        }
                    }
                    // Reading onCancel into a local means the null check and the call use the same
                    // value.
                    val onCancel = authManager.onCancel
                    // 0 is Activity.RESULT_CANCELED
                    if (onCancel != null && resultCode == 0) {
                        onCancel()
                    } else {
                        authManager.onError(GoogleAuthenticator.ErrorResult(googleErrorCode = statusCode))
                    }
                }
            } catch (e: ApiException) {
                // Only ApiException is caught here, and other exceptions propagate to the caller.
                Debug.Log.e("GoogleAuth", "Google sign in failed", e)
                authManager.onError(GoogleAuthenticator.ErrorResult(error = e, googleErrorCode = e.statusCode))
            }
        }
    }
}
