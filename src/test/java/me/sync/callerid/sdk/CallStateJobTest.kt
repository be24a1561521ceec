package me.sync.callerid.sdk

import android.app.Application
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import me.sync.callerid.ActiveCallDialog
import me.sync.callerid.CallType
import me.sync.callerid.LoadingCallInfo
import me.sync.callerid.PhoneNumberHelper
import me.sync.callerid.SdkJobTest
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.grantRequestedPermissions
import me.sync.callerid.idleFor
import me.sync.callerid.runSdk
import me.sync.callerid.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/**
 * J10 call-state tracking and J11 the caller-ID overlay: the PHONE_STATE broadcast reaches the manifest's
 * receiver, which starts CidCallStateService; the service follows the telephony state into CallStateManager,
 * which shows the overlay while the phone rings and opens the after-call screen when the call ends.
 */
@RunWith(RobolectricTestRunner::class)
class CallStateJobTest : SdkJobTest() {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val telephony get() = shadowOf(app.getSystemService(TelephonyManager::class.java))

    /** A user who finished the setup: every permission the manifest asks for, drawing over apps, registered. */
    @Before
    fun finishSetup() {
        grantRequestedPermissions()
        ShadowSettings.setCanDrawOverlays(true)
        runSdk { CallerIdSdk.getInstance().register("google-token") }
    }

    private fun phoneState(state: String, number: String) = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)

    private fun broadcast(intent: Intent): Intent? {
        app.sendBroadcast(intent)
        idleFor(1500)
        return shadowOf(app).nextStartedService
    }

    private fun overlays() = ShadowDialog.getShownDialogs().filterIsInstance<ActiveCallDialog>()

    /** Rings with the service running, as Android would after the receiver started it. */
    private fun ringWithService(number: String): CidCallStateService {
        val started = broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, number))!!
        val service = Robolectric.buildService(CidCallStateService::class.java, started).create().startCommand(0, 1).get()
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number)
        idleFor(1500)
        return service
    }

    @Test
    fun ringingStartsTheServiceShowsTheOverlayAndAMissedCallOpensTheAfterCallScreen() {
        val started = broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530000"))
        assertEquals(CidCallStateService::class.java.name, started?.component?.className)
        assertEquals("+16502530000", started!!.getStringExtra("EXTRA_DETECTED_PHONE_NUMBER"))
        assertFalse(started.getBooleanExtra("EXTRA_IS_OUTGOING_CALL", true))

        val service = Robolectric.buildService(CidCallStateService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "+16502530000")
        waitFor("the overlay's caller") { overlays().singleOrNull()?.contactNameText?.text?.isNotEmpty() == true }
        // one caller-ID window over other apps; an unknown caller is shown by the formatted number, with the block switch
        val overlay = overlays().single()
        assertTrue(overlay.isShowing)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.window!!.attributes.type)
        assertEquals("+1 650-253-0000", overlay.contactNameText.text.toString())
        assertEquals(View.VISIBLE, overlay.isBlockedSwitch.visibility)

        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "+16502530000")
        waitFor("the after-call screen") { !overlay.isShowing && shadowOf(app).peekNextStartedActivity() != null }
        val afterCall = shadowOf(app).nextStartedActivity
        assertEquals(CidAfterCallActivity::class.java.name, afterCall?.component?.className)
        assertEquals("+16502530000", afterCall.getStringExtra("cid_key_phone_number"))
        assertEquals("MISSED", afterCall.getSerializableExtra("cid_key_call_type").toString())
    }

    @Test
    fun answeringHidesTheOverlay() {
        ringWithService("+16502530000")
        waitFor("the overlay") { overlays().isNotEmpty() }
        val overlay = overlays().single()
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "+16502530000")
        waitFor("the overlay to close") { !overlay.isShowing }
    }

    @Test
    fun whileTheCallerLoadsTheOverlayShowsTheSpinnerAndTheTitle() {
        ringWithService("+16502530000")
        waitFor("the overlay") { overlays().isNotEmpty() }
        val overlay = overlays().single()
        overlay.viewModel.infoState.value = Loading(LoadingCallInfo("+1 650-253-0000", CallType.Incoming))
        assertEquals(View.VISIBLE, overlay.contactImageProgress.visibility)
        assertEquals(View.INVISIBLE, overlay.contactImage.visibility)
        assertEquals("+1 650-253-0000", overlay.contactNameText.text.toString())
    }

    @Test
    fun theNotificationsCancelActionStopsTheService() {
        val service = ringWithService("+16502530000")
        val cancel = shadowOf(shadowOf(service).lastForegroundNotification.actions.single().actionIntent).savedIntent
        service.onStartCommand(cancel, 0, 2)
        assertEquals(CidCallStateService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }

    @Test
    fun withoutDrawOverAppsNoOverlayIsShown() {
        ShadowSettings.setCanDrawOverlays(false)
        ringWithService("+16502530000")
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun broadcastsThatBeginNoNewCallStartNoService() {
        // a dial code typed on screen is not a call
        assertNull(broadcast(CidCallStateReceiver.getOnScreenCallIntent(app, me.sync.callerid.CallDirection.OUTGOING, "*123#")))
        // a ringing broadcast without a number
        assertNull(broadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)))
        // the first ring starts the service, a repeated ring during that call does not
        assertNotNull(broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530000")))
        assertNull(broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530000")))
        // after the call went idle the next ring is a new call
        assertNull(broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+16502530000")))
        assertNotNull(broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+442071838750")))
        // an idle broadcast without the number (no call-log permission) ends that call too
        assertNull(broadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)))
        assertNotNull(broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530000")))
    }

    @Test
    fun withoutThePhonePermissionTheServiceIsNotStarted() {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE)
        assertNull(broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16502530000")))
    }

    @After
    fun reset() {
        PhoneNumberHelper.currentState = PhoneNumberHelper.CallState.IDLE
    }
}
