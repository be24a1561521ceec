package me.sync.callerid

import android.os.Looper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.first
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult
import me.sync.callerid.sdk.unity.CidUnityApplication
import me.sync.server.CallerIdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The caller-ID API jobs through the public API of the host app's SDK against the server stand-in: register /
 * unregister and the game silent login (J9), caller-ID lookup (J6), report spam (J7) and suggest a name (J8).
 */
@RunWith(RobolectricTestRunner::class)
class CallerIdApiJobsTest : SdkJobTest() {

    private val sdk: CallerIdSdk get() = CallerIdSdk.getInstance()

    private fun registered(): CallerIdSdk {
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        assertEquals(RegisterResult.Success, runSdk { sdk.register("google-token") })
        return sdk
    }

    @Test
    fun registerStoresTheServerTokenAndUnregisterDeletesTheAccount() {
        val users = server.state.userCount
        assertFalse(sdk.isRegistered())
        registered()
        assertTrue(sdk.isRegistered())
        assertEquals(users + 1, server.state.userCount)
        assertTrue(server.state.firstLaunchCount > 0)

        assertEquals(UnregisterResult.Success, runSdk { sdk.unregister(removeGoogleToken = false) })
        assertFalse(sdk.isRegistered())
        assertEquals(users, server.state.userCount)
    }

    @Test
    fun lookupAnswersWhatTheServerKnowsAndCachesIt() {
        val sdk = registered()
        assertEquals(ReportResult.Success, runSdk { sdk.reportSpam(PHONE, true, "Pizza Place", false) })
        assertEquals(1, server.state.spamReportsFor(PHONE))

        val found = runSdk { sdk.getCallerId(PHONE, CallerIdActionTrigger.SEARCH) } as CallerIdResult.CallerIdInfo
        assertEquals("Pizza Place", found.contactName)
        assertEquals(1, found.numOfReportedAsSpam)
        assertEquals(CallerIdResult.CallerIdInfoStatus.Found, found.callerIdInfoStatus)
        assertEquals(true, found.userSuggestedAsSpammer)

        // the answer is kept: the next lookup comes from the cache, with the user's latest word merged in
        assertEquals(ReportResult.Success, runSdk { sdk.reportSpam(PHONE, false) })
        assertEquals(0, server.state.spamReportsFor(PHONE))
        val cached = runSdk { sdk.getCallerId(PHONE, CallerIdActionTrigger.SEARCH) } as CallerIdResult.CallerIdInfo
        assertEquals(1, cached.numOfReportedAsSpam)
        assertEquals("Pizza Place", cached.userSuggestedName)
        assertEquals(false, cached.userSuggestedAsSpammer)
    }

    @Test
    fun suggestNameIsSentAndKeptLocally() {
        val sdk = registered()
        assertEquals(ReportResult.Success, runSdk { sdk.reportSpam(PHONE2, true) })
        assertEquals(SuggestNameResult.Success, runSdk { sdk.suggestName(PHONE2, " Bob ", true) })
        val found = runSdk { sdk.getCallerId(PHONE2, CallerIdActionTrigger.SEARCH) } as CallerIdResult.CallerIdInfo
        assertEquals("Bob", found.contactName)
        assertEquals("Bob", found.userSuggestedName)
        // the name is merged into the stored record, keeping the spam word given before
        assertEquals(true, found.userSuggestedAsSpammer)
    }

    @Test
    fun callbackFormsAnswerOnTheMainThread() {
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        val registered = runSdk {
            suspendCoroutine { cont ->
                sdk.register("google-token", object : CallerIdSdk.IRegisterCallback {
                    override fun onRegisterSuccess() = cont.resume(Looper.myLooper() == Looper.getMainLooper())
                    override fun onRegisterError(error: CallerIdSdk.RegisterError) = cont.resume(false)
                })
            }
        }
        assertTrue(registered)
        val (onMain, result) = runSdk {
            suspendCoroutine { cont ->
                sdk.getCallerId(PHONE3, CallerIdActionTrigger.SEARCH) {
                    cont.resume((Looper.myLooper() == Looper.getMainLooper()) to it)
                }
            }
        }
        assertTrue(onMain)
        // nothing is known for the number: the server's 8203 comes back as NotFound
        result as CallerIdResult.ErrorWhileFetching
        assertEquals(CallerIdServer.NOT_FOUND, result.errorCode)
        assertEquals(CallerIdResult.CallerIdInfoStatus.NotFound, result.callerIdInfoStatus)
    }

    @Test
    fun nothingReachesTheServerBeforePrivacyAcceptanceAndRegistration() {
        assertEquals(CallerIdResult.PrivacyPolicyNotAcceptedYet,
            runSdk { sdk.getCallerId(PHONE, CallerIdActionTrigger.SEARCH) })
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        assertEquals(CallerIdResult.ErrorNotRegisteredYet, runSdk { sdk.getCallerId(PHONE, CallerIdActionTrigger.SEARCH) })
        assertEquals(ReportResult.ErrorNotRegistered, runSdk { sdk.reportSpam(PHONE, true) })
        assertEquals(SuggestNameResult.ErrorNotRegistered, runSdk { sdk.suggestName(PHONE, "Bob") })
        // no Google account is signed in, so register() has no token to register with
        assertFalse(sdk.isLoggedInToGoogle())
        assertEquals(RegisterResult.Failure(RegisterErrorType.NoGoogleToken), runSdk { sdk.register() })
        assertEquals(0, server.state.spamReportsFor(PHONE))
    }

    @Test
    fun invalidInputIsRefusedAndNotFoundIsNotCached() {
        val sdk = registered()
        assertEquals(CallerIdResult.InvalidPhoneNumber, runSdk { sdk.getCallerId(" ", CallerIdActionTrigger.SEARCH) })
        assertEquals(ReportResult.InvalidPhoneNumber, runSdk { sdk.reportSpam("12", true) })
        assertEquals(SuggestNameResult.EmptyName, runSdk { sdk.suggestName(PHONE4, "  ") })

        assertTrue(runSdk { sdk.getCallerId(PHONE4, CallerIdActionTrigger.SEARCH) } is CallerIdResult.ErrorWhileFetching)
        assertEquals(ReportResult.Success, runSdk { sdk.reportSpam(PHONE4, true) })
        val found = runSdk { sdk.getCallerId(PHONE4, CallerIdActionTrigger.SEARCH) } as CallerIdResult.CallerIdInfo
        assertEquals(1, found.numOfReportedAsSpam)
    }

    @Test
    fun serverErrorsMapToResultsAndAnUnknownUserStillUnregisters() {
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        // the server refuses a registration without a credential with 4101
        assertEquals(RegisterResult.Failure(RegisterErrorType.InvalidRequest, CallerIdServer.INVALID_REQUEST),
            runSdk { sdk.register("") })
        assertFalse(sdk.isRegistered())

        registered()
        val token = SecurePreferences.preferences!!.getString(PreferenceKeys.SERVER_TOKEN, null)!!
        assertTrue(server.state.deleteUser(token))
        // the server now answers 401
        assertEquals(ReportResult.FailedReportingToServer, runSdk { sdk.reportSpam(PHONE, true) })
        assertEquals(SuggestNameResult.FailedReportingToServer, runSdk { sdk.suggestName(PHONE, "Bob") })
        // and 104 to delete_account, which still counts as unregistered
        assertEquals(UnregisterResult.Success, runSdk { sdk.unregister(removeGoogleToken = false) })
        assertFalse(sdk.isRegistered())
    }

    @Test
    fun unregisterWhileTheServerIsDownKeepsTheTokenUnlessTheSessionIsCleared() {
        registered()
        val port = server.port
        server.stop()
        try {
            assertEquals(UnregisterResult.FailedToUnregister,
                runSdk { sdk.unregister(clearSdkSessionOnError = false, removeGoogleToken = false) })
            assertTrue(sdk.isRegistered())
            assertEquals(UnregisterResult.Success,
                runSdk { sdk.unregister(clearSdkSessionOnError = true, removeGoogleToken = false) })
            assertFalse(sdk.isRegistered())
        } finally {
            server = CallerIdServer(port).start()
        }
    }

    @Test
    @Config(application = CidUnityApplication::class)
    fun gameSilentLoginSendsFirstLaunchAndStopsWithoutAnActivity() {
        val app = RuntimeEnvironment.getApplication()
        // a validated internet connection, so the silent login starts at once
        goOnline()
        val firstLaunches = server.state.firstLaunchCount
        val users = server.state.userCount
        // a game app as CidInitializer configures one for a client id; init starts the silent login
        CallerIdSdk.builder()
            .withContext(app)
            .withApplicationType(CidApplicationType.Game)
            .withAuthType(AuthType.Game, "game-client-id")
            .withoutCallLogAndOutgoingCallPermissions()
            .withPrivacyPolicyAndTermsOfServiceAccepted(true)
            .build()
            .init()
        val login = (SdkComponentHolder.component as SdkComponentImpl).silentLoginController.get()
        val state = runSdk { login.stateFlow.first { it != SilentLoginState.Empty } }
        // first_launch went out; then no activity is in front to sign in to Play Games with
        assertEquals(SilentLoginState.Error(SilentLoginResult.Failure(FirstLaunchAction.NoActivity)), state)
        assertTrue(server.state.firstLaunchCount > firstLaunches)
        assertEquals(users, server.state.userCount)
        assertFalse(sdk.isRegistered())
    }

    companion object {
        private const val PHONE = "+16502530000"
        private const val PHONE2 = "+442071838750"
        private const val PHONE3 = "+14155550123"
        private const val PHONE4 = "+12025550199"
    }
}
