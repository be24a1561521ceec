/*
 * Wraps Google Sign-In to build the sign-in intent, report login state, sign out and turn an
 * account into an OAuth access token. logout and prepareIntent build their client from the same
 * prepareOptions. getGoogleToken tries Play Services first, then exchanges the server auth code,
 * and returns null when both fail. The blocking task and network calls belong off the main thread.
 */
package me.sync.caller_id_sdk.publics

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Tasks
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * DEPRECATED: Use me.sync.callerid.sdk.internal.api.login.SdkGoogleSignIn instead.
 */
@Deprecated("Use me.sync.callerid.sdk.internal.api.login.SdkGoogleSignIn")
object GoogleLoginHelper {

    private fun prepareOptions(
        googleClientId: String,
        scopes: Set<Scope>,
    ): GoogleSignInOptions {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(googleClientId)
            .requestEmail()
        // requestScopes takes one scope plus varargs, so {A, B, C} is split into A and [B, C]; an
        // empty set requests no extra scopes.
        if (scopes.isNotEmpty()) {
            val scopesArray = scopes.toMutableList()
            val first = scopesArray.removeFirst()
            builder.requestScopes(first, *scopesArray.toTypedArray())
        }
        return builder.build()
    }

    @Throws(IOException::class)
    fun getGoogleToken(
        context: Context,
        googleSignInAccount: GoogleSignInAccount,
        googleClientId: String,
        clientSecret: String,
    ): String? {
        // Expired accounts yield no token.
        if (googleSignInAccount.isExpired) return null
        // A missing Android account skips this step, and any exception from getToken is swallowed
        // so the code exchange below still runs.
        val tokenFromPlayServices = googleSignInAccount.account?.let {
            runCatching { GoogleAuthUtil.getToken(context, it, "oauth2:profile email") }.getOrNull()
        }
        if (tokenFromPlayServices != null) return tokenFromPlayServices

        // Falls back to exchanging the server auth code with the client ID and secret over the
        // network; any failure, such as a missing code, yields null.
        return runCatching {
            GoogleAuthorizationCodeTokenRequest(
                NetHttpTransport(),
                GsonFactory.getDefaultInstance(),
                googleClientId,
                clientSecret,
                googleSignInAccount.serverAuthCode,
                "urn:ietf:wg:oauth:2.0:oob"
            ).execute().accessToken
        }.getOrNull()
    }

    fun isLoggedIn(context: Context): Boolean {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        return account != null && !account.isExpired
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun logout(context: Context, googleClientId: String, scopes: Set<Scope>) {
        val client = GoogleSignIn.getClient(context, prepareOptions(googleClientId, scopes))
        // Access is revoked before signing out; with no cached account nothing happens, and task
        // failures propagate to the caller.
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            Tasks.await(client.revokeAccess())
            Tasks.await(client.signOut())
        }
    }

    fun prepareIntent(context: Context, googleClientId: String, scopes: Set<Scope>): Intent {
        val client = GoogleSignIn.getClient(context, prepareOptions(googleClientId, scopes))
        val lastAccount = GoogleSignIn.getLastSignedInAccount(context)
        // An expired cached account gets one silent sign-in attempt; if that fails or comes back
        // expired, access is revoked and the user signed out, ignoring errors, so the intent
        // starts a fresh sign-in.
        if (lastAccount != null && lastAccount.isExpired) {
            val isValid = runCatching {
                val refreshed = Tasks.await(client.silentSignIn())
                refreshed != null && !refreshed.isExpired
            }.getOrDefault(false)
            if (!isValid) {
                runCatching {
                    Tasks.await(client.revokeAccess())
                    Tasks.await(client.signOut())
                }
            }
        }
        return client.signInIntent
    }
}
