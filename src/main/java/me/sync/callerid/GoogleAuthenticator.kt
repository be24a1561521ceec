/*
 * Gets Google credentials in two ways. handleSignInAccount turns a GoogleSignIn account into
 * RegisterCredentials and reports through the onCodeResult or onError callback fields.
 * authenticate and authenticateWithCallback go through the Play Games sign-in client and end in
 * requestServerAuthCode, which reports an AuthResult. Each Play Games path chains Task completion
 * listeners, so results arrive asynchronously and onResult is called once per call when the tasks
 * complete. The callback fields must be assigned before handleSignInAccount runs.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.AuthTypeData
import me.sync.sdkcallerid.R

class GoogleAuthenticator @Inject constructor(
    @ApplicationContext val context: Context,
    val authTypeData: AuthTypeData,
) {

    /**
     * The default does nothing, so results are dropped until a caller replaces it.
     */
    var onCodeResult: (CodeResult) -> Unit = {}
    var onError: (ErrorResult) -> Unit = {}
    val scope = ReusableCallerIdScope.create()
    /**
     * This client is built eagerly at construction from the application context, with email, id
     * and profile requested.
     */
    val signInClient = GoogleSignInFactory.createClient(context, GoogleSignInFactory.createDefaultOptions())

    /**
     * It has no default, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCancel: () -> Unit

    fun handleSignInAccount(signInAccount: GoogleSignInAccount?) {
        val serverAuthCode = signInAccount?.serverAuthCode
        val idToken = signInAccount?.idToken
        val code = serverAuthCode ?: idToken

        // This fails when there is no account or when neither token is present. An account with
        // only an id token still succeeds.
        if (signInAccount == null || serverAuthCode == null && idToken == null) {
            onError(
                ErrorResult(error = RuntimeException("signInAccount or (serverAuthCode or idToken) is null"))
            )
            return
        }

        // The server auth code wins when both tokens exist. For example, code "abc" plus an id
        // token gives type AuthCode with code "abc", matching the elvis choice above. The guard
        // above means the else branch is not reached, which is also why code!! holds.
        val type = when {
            serverAuthCode != null -> TokenType.AuthCode
            idToken != null -> TokenType.IdToken
            else -> throw IllegalStateException()
        }

        // A null account email is sent as an empty string.
        onCodeResult(
            RegisterCredentials(
                code = code!!,
                type = type,
                email = signInAccount.email.orEmpty(),
            )
        )
    }

    /**
     * This never prompts the user. If the player is not already signed in to Play Games, it
     * reports an error instead of calling signIn.
     */
    fun authenticateWithCallback(activity: Activity, clientId: String, onResult: (AuthResult) -> Unit) {
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // isSuccessful is checked first, so result is read only from a successful task.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { authTask ->
            if (authTask.isSuccessful && authTask.result.isAuthenticated) {
                requestServerAuthCode(gamesSignInClient, clientId, onResult)
            } else {
                val result = AuthResult.ErrorAuthResult(Exception("Not authenticated"))
                onResult(result)
            }
        }
    }

    /**
     * Works like authenticateWithCallback, but falls back to an interactive Play Games sign-in
     * when the player is not yet authenticated.
     */
    fun authenticate(
        activity: Activity,
        clientId: String,
        onResult: (AuthResult) -> Unit,
    ) {
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        gamesSignInClient.isAuthenticated.addOnCompleteListener { authTask ->
            Debug.Log.d("GoogleAuth", "isAuthenticatedTask $authTask")
            Debug.Log.d("GoogleAuth", "exception ${authTask.exception}")
            Debug.Log.d("GoogleAuth", "isCanceled ${authTask.isCanceled}")
            Debug.Log.d("GoogleAuth", "isComplete ${authTask.isComplete}")
            Debug.Log.d("GoogleAuth", "isSuccessful ${authTask.isSuccessful}")

            val isAuthenticated = authTask.isSuccessful && authTask.result.isAuthenticated
            Debug.Log.d("GoogleAuth", "isAuthenticated $isAuthenticated")

            if (isAuthenticated) {
                requestServerAuthCode(gamesSignInClient, clientId, onResult)
            } else {
                // Listeners added without an executor run on the main thread, so onResult is
                // delivered there.
                gamesSignInClient.signIn().addOnCompleteListener { signInTask ->
                    Debug.Log.d("GoogleAuth", "signInTask $signInTask")
                    Debug.Log.d("GoogleAuth", "exception ${signInTask.exception}")
                    Debug.Log.d("GoogleAuth", "isCanceled ${signInTask.isCanceled}")
                    Debug.Log.d("GoogleAuth", "isComplete ${signInTask.isComplete}")
                    Debug.Log.d("GoogleAuth", "isSuccessful ${signInTask.isSuccessful}")

                    if (signInTask.isSuccessful && signInTask.result.isAuthenticated) {
                        requestServerAuthCode(gamesSignInClient, clientId, onResult)
                    } else {
                        // The exception can be null, for example when the task succeeded but the
                        // player is still not authenticated.
                        onResult(AuthResult.ErrorAuthResult(signInTask.exception))
                    }
                }
            }
        }
    }

    private fun requestServerAuthCode(
        gamesSignInClient: GamesSignInClient,
        clientId: String,
        onResult: (AuthResult) -> Unit,
    ) {
        // false means a refresh token is not forced. The task result is the server auth code for
        // clientId.
        gamesSignInClient.requestServerSideAccess(clientId, false)
            .addOnCompleteListener { task ->
                Debug.Log.d("GoogleAuth", "requestServerSideAccess $task")
                Debug.Log.d("GoogleAuth", "exception ${task.exception}")
                Debug.Log.d("GoogleAuth", "isCanceled ${task.isCanceled}")
                Debug.Log.d("GoogleAuth", "isComplete ${task.isComplete}")
                Debug.Log.d("GoogleAuth", "isSuccessful ${task.isSuccessful}")
                if (task.isSuccessful) {
                    val code: String? = task.result
                    // A successful task that yields a null code is still reported as an error.
                    if (code != null) {
                        onResult(AuthResult.SuccessAuthResult(code))
                    } else {
                        onResult(AuthResult.ErrorAuthResult(Exception("AuthCode null")))
                    }
                } else {
                    onResult(AuthResult.ErrorAuthResult(task.exception))
                }
            }
    }

    /**
     * Lets the client and its options be built outside an instance, as the signInClient field
     * does.
     */
    object GoogleSignInFactory {

        fun createDefaultOptions(): GoogleSignInOptions {
            return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile()
                .build()
        }

        fun createClient(
            context: Context,
            gso: GoogleSignInOptions,
        ): GoogleSignInClient {
            return GoogleSignIn.getClient(context, gso)
        }
    }

    /**
     * Result of handleSignInAccount. type records whether code is a server auth code or an id
     * token.
     */
    data class RegisterCredentials(
        val code: String,
        val type: TokenType,
        val email: String?,
    )

    /**
     * Both fields are optional, and handleSignInAccount sets only error.
     */
    data class ErrorResult(
        val error: Throwable? = null,
        val googleErrorCode: Int? = null,
    )

    companion object {
        /**
         * Holds a string resource id, not the text itself, so it must be resolved with a Context.
         */
        val noInternetErrorText = R.string.cid_text_error_no_internet
    }
}
