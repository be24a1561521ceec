package me.sync.callerid.sdk

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import me.sync.callerid.ActiveCallDialog
import me.sync.callerid.CidNotificationListenerDelegate
import me.sync.callerid.PhoneNumberHelper
import me.sync.callerid.SdkJobTest
import me.sync.callerid.grantRequestedPermissions
import me.sync.callerid.idleFor
import me.sync.callerid.runSdk
import me.sync.callerid.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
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
 * J14 notification listener: without phone-state access the SDK learns of a call from the dialer's ongoing
 * call notification; CidNotificationListenerService hands it through CidNotificationListenerDelegate to the
 * call-state handling, which shows the caller-ID overlay, and the notification's removal ends the call.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationListenerJobTest : SdkJobTest() {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * A registered user who granted notification access and drawing over apps, but neither the phone state nor
     * the contacts (with either, CallStateRouter leaves the call to the phone-state path).
     */
    @Before
    fun finishSetup() {
        grantRequestedPermissions()
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
        ShadowSettings.setCanDrawOverlays(true)
        runSdk { CallerIdSdk.getInstance().register("google-token") }
    }

    /** The AOSP in-call UI's notification for a ringing call, with an answer action. */
    private fun ringingNotification(number: String, pkg: String = "com.android.incallui"): StatusBarNotification {
        val answer = PendingIntent.getActivity(app, 0, Intent("answer"), PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(app, "calls")
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(number)
            .setContentText("Incoming call")
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, "Answer", answer).build())
            .build()
        return StatusBarNotification(pkg, pkg, 1, null, 1000, 0, notification, Process.myUserHandle(), null,
            System.currentTimeMillis())
    }

    private fun overlays() = ShadowDialog.getShownDialogs().filterIsInstance<ActiveCallDialog>()

    private fun connectedListener() = Robolectric.buildService(CidNotificationListenerService::class.java).create().get()
        .apply { onListenerConnected() }

    @Test
    fun aDialerCallNotificationShowsTheOverlayAndItsRemovalEndsTheCall() {
        val service = connectedListener()
        val sbn = ringingNotification("+1 650-253-0000")
        service.onNotificationPosted(sbn)
        waitFor("the overlay") { overlays().isNotEmpty() }
        val overlay = overlays().single()
        assertTrue(overlay.isShowing)
        assertEquals("+16502530000", overlay.phoneNumber)

        service.onNotificationRemoved(sbn)
        waitFor("the after-call screen") { !overlay.isShowing && shadowOf(app).peekNextStartedActivity() != null }
        val afterCall = shadowOf(app).nextStartedActivity
        assertEquals(CidAfterCallActivity::class.java.name, afterCall?.component?.className)
        assertEquals("+16502530000", afterCall.getStringExtra("cid_key_phone_number"))
    }

    @Test
    fun notificationsThatAreNotADialerCallAreIgnored() {
        val service = connectedListener()
        // a chat app's notification that looks like a call
        service.onNotificationPosted(ringingNotification("+1 650-253-0000", pkg = "com.example.chat"))
        // the dialer's notification that is not ongoing
        service.onNotificationPosted(ringingNotification("+1 650-253-0000").apply { notification.flags = 0 })
        idleFor(2000)
        assertTrue(overlays().isEmpty())
    }

    @After
    fun reset() {
        PhoneNumberHelper.currentState = PhoneNumberHelper.CallState.IDLE
        // the listener stays connected, in a static, until Android disconnects it
        CidNotificationListenerDelegate.connectedService?.onListenerDisconnected()
    }
}
