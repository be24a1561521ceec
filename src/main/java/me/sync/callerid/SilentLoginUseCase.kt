/*
 * Performs a one-time sign-in for game apps that have no stored server token. silentLogin runs the
 * gating checks, reports a first launch on the IO context and picks a live activity. It then calls
 * doSilentLogin between two onFlow signals. doSilentLogin turns the callback-based Google
 * authentication into a suspending call and registers with the returned auth code through the
 * CallerIdManagerImpl's scope. Both register outcomes map onto SilentLoginResult, with success
 * reported as Empty.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult

class SilentLoginUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
    @Named("scid") private val securePrefs: SharedPreferences,
    private val activeActivity: ActiveActivity,
    private val callerIdApiManager: CallerIdManagerImpl,
    private val applicationType: CidApplicationType,
    private val googleAuth: GoogleAuthenticator,
) {
    private companion object {
        private const val TAG = "SilentLoginUseCase"
    }

    /**
     * Each early return happens before onFlow is called. Not being a game, or already holding
     * SERVER_TOKEN, gives Empty. A failed first-launch send, or no usable activity, gives a
     * Failure with a FirstLaunchAction.
     */
    suspend fun silentLogin(
        defaultSimSlot: Boolean,
        onFlow: (FlowItem) -> Unit,
        activity: Activity?,
    ): SilentLoginResult {
        if (applicationType != CidApplicationType.Game) {
            Debug.Log.v(TAG, "silentLogin: not a game : skip ")
            return SilentLoginResult.Empty
        }

        if (securePrefs.contains(PreferenceKeys.SERVER_TOKEN)) {
            Debug.Log.v(TAG, "silentLogin: registered ")
            return SilentLoginResult.Empty
        }

        if (!withIoContext { sendFirstLaunchUseCase.send() }) {
            Debug.Log.v(TAG, "silentLogin: sendFirstLaunch error ")

            return SilentLoginResult.Failure(errorType = FirstLaunchAction.SendFirstLaunch)
        }

        // The return inside run leaves silentLogin itself, so the no-activity case skips both
        // onFlow calls.
        val result = run {
            val targetActivity = activity ?: getValidActivity()
            if (targetActivity == null) {
                Debug.Log.v(TAG, "silentLogin:waitForActivity : no activity error ")
                return SilentLoginResult.Failure(errorType = FirstLaunchAction.NoActivity)
            }

            onFlow.invoke(FlowItem.EmptyItem.INSTANCE)
            // Any exception from sign-in or registration becomes a Failure of type Other, so the
            // second onFlow call still runs.
            val result = try {
                doSilentLogin(targetActivity, defaultSimSlot)
            } catch (e: Exception) {
                logError(e)
                RegisterResult.Failure(
                    RegisterErrorType.Other,
                    error = e,
                )
            }
            onFlow.invoke(FlowItem.Primary.INSTANCE)
            result
        }

        return when (result) {
            RegisterResult.Success -> {
                SilentLoginResult.Empty
            }

            is RegisterResult.Failure -> {
                SilentLoginResult.Failure(error = result.error)
            }
        }
    }

    suspend fun doSilentLogin(activity: Activity, defaultSimSlot: Boolean): RegisterResult {
        // Each branch hands callback exactly one result, the early returns included. The coroutine
        // stays suspended until the continuation given to ContinuationResultCallback is resumed.
        val authResult = suspendCoroutine { continuation ->
            val callback = ContinuationResultCallback(continuation)
            val authTypeData = googleAuth.authTypeData
            if (authTypeData.authType != AuthType.Game) {
                Debug.Log.v(TAG, "login: skip")
                callback(AuthResult.ErrorAuthResult(IllegalStateException("No a game")))
                return@suspendCoroutine
            }

            val clientId = authTypeData.clientId
            if (clientId == null) {
                Debug.Log.e(TAG, "login: no client id")
                callback(AuthResult.ErrorAuthResult(IllegalStateException("No a client id")))
                return@suspendCoroutine
            }

            // defaultSimSlot only chooses which wrapper receives the authentication result:
            // SilentLoginResultLogger when false, AuthResultCallback when true.
            if (!defaultSimSlot) {
                googleAuth.authenticate(activity, clientId, SilentLoginResultLogger(callback))
            } else {
                val authCallback = AuthResultCallback(callback)
                googleAuth.authenticate(activity, clientId, authCallback)
            }
        }

        if (authResult is AuthResult.ErrorAuthResult) {
            return RegisterResult.Failure(
                RegisterErrorType.Other,
                error = authResult.exception,
            )
        }

        // Any result that is not an ErrorAuthResult is taken as a success; any other kind would
        // throw ClassCastException here.
        authResult as AuthResult.SuccessAuthResult

        val registerCredentials =
            RegisterCredentials(authResult.authCode, CredentialType.AuthCode, null)
        // Registration runs as a child of the manager's scope and is awaited at once, so this call
        // still suspends until registration finishes.
        val registerResult = callerIdApiManager.scope.async {
            callerIdApiManager.registerUseCase.register(registerCredentials)
        }.await()

        Debug.Log.v(TAG, "doSilentLogin: registerResult: $registerResult")

        return registerResult
    }

    /**
     * Returns the tracked activity only while it is neither finishing nor destroyed, otherwise
     * null.
     */
    fun getValidActivity(): Activity? {
        val activity: Activity = activeActivity.activity ?: return null

        if (activity.isFinishing || activity.isDestroyed) {
            return null
        }

        return activity
    }
}
