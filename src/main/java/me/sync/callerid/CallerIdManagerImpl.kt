/*
 * Implements the caller-id SDK API by running each use case on a coroutine scope that this
 * instance owns. Callback methods launch on that scope, run the use case in the IO context, log
 * the result and deliver it on the main context. Suspend methods run the same work in an async on
 * the scope and await it. Registration returns early when a key is already stored; otherwise it
 * needs an OAuth token from the last signed-in, unexpired Google account. Registration state is
 * published as a flow that re-reads the stored key on every secure-preferences change, and
 * shutdown closes both coroutine scopes in use.
 */
package me.sync.callerid

import android.accounts.Account
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Tasks
import com.hoc081098.flowext.startWith
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.SharedPrefsFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.whenConnected
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult

@Singleton
class CallerIdManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serverAppId: ServerAppIdProvider,
    private val firstLaunch: FirstLaunchTracker,
    internal val getCallerIdUseCase: GetCallerIdUseCase,
    internal val reportSpamUseCase: SpamReporter,
    internal val suggestNameUseCase: SuggestedNameUseCase,
    internal val registerUseCase: UserRegistrationManager,
    internal val unregisterUseCase: CallerIdUnregistrar,
    internal val isRegisteredUseCase: IsRegisteredUseCase,
    @Named("scid") private val securePrefs: SharedPreferences,
) : CidCallerIdApiManager {

    /**
     * Suspend methods also run their work as children of this scope rather than the caller's, so
     * cancelling a caller stops its await but not the async job.
     */
    internal val scope = CallerIdScope.create()

    /**
     * Lazy, so the preferences listener starts only on the first observeIsRegistered call; Eagerly
     * then keeps it on the scope, and a replay of 1 gives late collectors the last change.
     */
    private val sharedRegisteredFlow by lazy {
        SharedPrefsFlow
            .observeChanges(securePrefs)
            .shareIn(scope, SharingStarted.Eagerly, 1)
    }

    override fun register(callback: (RegisterResult) -> Unit) {
        Debug.Log.d(TAG, "Register: START")
        scope.launch {

            val result = withIoContext {
                performRegister()
            }

            Debug.Log.d(TAG, "Register: $result")

            withMainContext {
                callback(result)
            }
        }
    }

    override suspend fun register(): RegisterResult {
        return scope.async {
            withIoContext { performRegister() }
        }.await()
    }

    /**
     * Returns Success without any network call when a key is stored, so repeated register calls
     * are cheap; only the token-less path yields NoGoogleToken.
     */
    internal suspend fun performRegister(): RegisterResult {
        if (isRegisteredUseCase.hasStoredKey()) {
            Debug.Log.d(TAG, "Already registered")
            return RegisterResult.Success
        }

        // getToken blocks, so this must stay in a background context; both register paths already
        // call it inside withIoContext.
        val googleToken = fetchGoogleToken()

        // A null token covers four cases: no signed-in account, an expired account, an account
        // with no Account attached, or a failed token request.
        return if (googleToken == null) {
            Debug.Log.d(TAG, "register: No token -> Failure")
            RegisterResult.Failure(RegisterErrorType.NoGoogleToken)
        } else {
            withIoContext { registerUseCase(googleToken) }
        }
    }

    /**
     * Skips the stored-key check, so the given token is always sent to the registration use case.
     */
    override fun register(googleToken: String, callback: (RegisterResult) -> Unit) {
        Debug.Log.d(TAG, "Register: START")
        scope.launch {

            val result = withIoContext {
                registerUseCase(googleToken)
            }

            Debug.Log.d(TAG, "Register: $result")

            withMainContext {
                callback(result)
            }
        }
    }

    override suspend fun register(googleToken: String): RegisterResult =
        scope.async {
            withIoContext { registerUseCase(googleToken) }
        }.await()

    override fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean,
        callback: (UnregisterResult) -> Unit,
    ) {
        // Unlike the other callback methods, the result is handed to the callback in the scope's
        // own context, with no switch to the main context.
        scope.launch {
            val result = scope.async {
                // The argument order here (removeGoogleToken, manager, clearSessionOnError)
                // differs from this method's parameter order, so keep it when editing.
                UnregisterCoroutine(removeGoogleToken, this@CallerIdManagerImpl, clearSessionOnError).run()
            }.await()

            callback(result)
        }
    }

    override suspend fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean
    ): UnregisterResult {
        return scope.async {
            UnregisterCoroutine(removeGoogleToken, this@CallerIdManagerImpl, clearSessionOnError).run()
        }.await()
    }

    override fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
        callback: (CallerIdResult) -> Unit,
    ) {
        Debug.Log.d(TAG, "getCallerId")

        scope.launch {
            val result = withIoContext {
                getCallerIdUseCase(phoneNumber, actionTrigger)
            }

            Debug.Log.d(TAG, "getCallerId: $result")
            withMainContext {
                callback(result)
            }
        }
    }

    /**
     * Same lookup as the callback variant, but the result is returned in the caller's context
     * after await.
     */
    override suspend fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
    ): CallerIdResult =
        scope.async {
            withIoContext { getCallerIdUseCase(phoneNumber, actionTrigger) }
        }.await()

    override fun reportSpam(phoneNumber: String, isSpam: Boolean, callback: (ReportResult) -> Unit) {
        Debug.Log.d(TAG, "reportSpam")

        scope.launch {
            val result = withIoContext {
                reportSpamUseCase(phoneNumber, isSpam)
            }

            Debug.Log.d(TAG, "reportSpam: $result")
            withMainContext {
                callback(result)
            }
        }
    }

    override suspend fun reportSpam(phoneNumber: String, isSpam: Boolean): ReportResult =
        scope.async {
            withIoContext { reportSpamUseCase(phoneNumber, isSpam) }
        }.await()

    /**
     * Only this suspend form passes a suggested name and person flag; there is no callback
     * overload with these arguments.
     */
    override suspend fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        suggestedName: String?,
        isPerson: Boolean?,
    ): ReportResult =
        scope.async {
            withIoContext { reportSpamUseCase(phoneNumber, isSpam, suggestedName, isPerson) }
        }.await()

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        callback: (SuggestNameResult) -> Unit,
    ) {
        Debug.Log.d(TAG, "suggestName")

        scope.launch {
            val result = withIoContext {
                suggestNameUseCase(phoneNumber, suggestedName)
            }

            Debug.Log.d(TAG, "suggestName: $result")
            withMainContext {
                callback(result)
            }
        }
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
    ): SuggestNameResult =
        scope.async {
            withIoContext { suggestNameUseCase(phoneNumber, suggestedName) }
        }.await()

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        spamType: Boolean?,
        callback: (SuggestNameResult) -> Unit,
    ) {
        Debug.Log.d(TAG, "suggestName")

        scope.launch {
            val result = withIoContext {
                suggestNameUseCase(phoneNumber, suggestedName, spamType)
            }

            Debug.Log.d(TAG, "suggestName: $result")
            withMainContext {
                callback(result)
            }
        }
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        spamType: Boolean?,
    ): SuggestNameResult =
        scope.async {
            withIoContext { suggestNameUseCase(phoneNumber, suggestedName, spamType) }
        }.await()

    /**
     * Checks only that an account exists and has not expired; it requests no token, so it can be
     * true while hasGoogleToken is false, for example when the token request throws.
     */
    override fun isLoggedInToGoogle(): Boolean {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        Debug.Log.v("SignIn", "lastSignIn: isExpired: ${account?.isExpired}")
        return account != null && !account.isExpired
    }

    override suspend fun hasGoogleToken(): Boolean {
        val token = withIoContext { fetchGoogleToken() }
        return token != null
    }

    /**
     * Returns null in three ways: no unexpired last account, no Account attached, or a caught
     * failure of the blocking token request for the profile and email scopes.
     */
    private fun fetchGoogleToken(): String? {
        val account: GoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
            ?.takeIf { !it.isExpired }
            ?: return null

        val acc: Account = account.account ?: return null

        return try {
            GoogleAuthUtil.getToken(
                context,
                acc,
                "oauth2:profile email"
            )
        } catch (e: IOException) {
            Debug.Log.d(TAG, "fetchGoogleToken: $e")
            null
        } catch (e: GoogleAuthException) {
            Debug.Log.d(TAG, "fetchGoogleToken: $e")
            null
        }
    }

    /**
     * Revokes access first and then signs out, waiting for each task in turn; Tasks.await throws
     * if either task fails, and nothing is done when there is no last signed-in account.
     */
    override suspend fun removeGoogleToken() {
        val gso = GoogleAuthenticator.GoogleSignInFactory.createDefaultOptions()
        val signInClient = GoogleSignIn.getClient(context, gso)
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (account != null) {
            withIoContext {
                Tasks.await(signInClient.revokeAccess())
                Tasks.await(signInClient.signOut())
            }
        }
    }

    /**
     * Reads the stored key directly, so it reflects state at call time with no flow involved.
     */
    override fun isRegistered(): Boolean = isRegisteredUseCase.hasStoredKey()

    /**
     * Each preference change becomes Unit and startWith adds one initial tick; every tick re-reads
     * the key, and distinctUntilChanged drops repeats. Example: first emit false, then a write to
     * an unrelated key gives false again and is dropped, then storing the key emits true.
     */
    override fun observeIsRegistered(): Flow<Boolean> =
        sharedRegisteredFlow
            .map { }
            .doOnNext { }
            .startWith(Unit)
            .map { isRegisteredUseCase.hasStoredKey() }
            .distinctUntilChanged()

    /**
     * Closes the first-launch tracker's scope and then this manager's own scope.
     */
    override fun shutdown() {
        firstLaunch.scope.close()
        scope.close()
    }

    override fun init(appId: String?) {
        // Locked on the provider so that concurrent init calls set the server id and the cached
        // lookup key together; a null appId is cached as an empty string.
        synchronized(serverAppId) {
            serverAppId.ensureServerAppId(appId)
            AppConfig.cachedLookupKey = appId ?: ""
        }

        if (ErrorLogger.isOnline(firstLaunch.appContext)) {
            firstLaunch.scope.launch {
                firstLaunch.launch()
            }
        } else {
            // onCompletion runs when the connectivity flow ends for any reason, including
            // cancellation of the scope, so the first-launch work is attempted then as well.
            firstLaunch.appContext.whenConnected()
                .onCompletion {
                    firstLaunch.launch()
                }
                .launchIn(firstLaunch.scope)
        }
    }

    private companion object {
        private const val TAG = "CallerIdManager"
    }

}
