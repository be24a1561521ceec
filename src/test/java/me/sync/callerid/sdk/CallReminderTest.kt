package me.sync.callerid.sdk

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import me.sync.callerid.ContactInfo
import me.sync.callerid.Reminder
import me.sync.callerid.ReminderSource
import me.sync.callerid.SdkComponentHolder
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/** J26: call-back reminders, scheduled by the SDK's reminder manager and shown by CidReminderReceiver. */
@RunWith(RobolectricTestRunner::class)
class CallReminderTest : SdkJobTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun allowNotifications() {
        // the SDK shows its notifications only with the draw-over permission it asks for at setup
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun schedule(inSeconds: Long, name: String? = "Alice"): Reminder {
        val reminder = Reminder(
            System.currentTimeMillis() / 1000 + inSeconds, ContactInfo("+14155550123", name),
            java.util.UUID.randomUUID().toString(), ReminderSource.Callback
        )
        (SdkComponentHolder.component as SdkComponentImpl).reminderManager.get().onResultReady(reminder)
        return reminder
    }

    /** Fires the one scheduled alarm as AlarmManager would (a one-shot alarm is gone once fired), and lets the receiver run. */
    private fun fireAlarm() {
        val alarm = alarms.scheduledAlarms.single()
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarm.operation!!)
        alarm.operation!!.send()
        ShadowLooper.idleMainLooper()
    }

    private fun send(action: Notification.Action) {
        action.actionIntent.send()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun scheduledReminderFiresAndPostsCallSnoozeDismissNotification() {
        val reminder = schedule(600)
        assertEquals(reminder.dateWhen * 1000, alarms.scheduledAlarms.single().triggerAtTime)

        fireAlarm()
        val posted = notifications.allNotifications
        assertEquals(1, posted.size)
        val notification = posted[0]
        assertEquals("Call back Alice", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf("Call", "Snooze", "Dismiss"), notification.actions.map { it.title.toString() })
    }

    @Test
    fun snoozeReschedulesHalfAnHourLaterAndDismissClears() {
        schedule(60)
        fireAlarm()
        val snooze = notifications.allNotifications[0].actions[1]
        send(snooze)
        assertTrue(notifications.allNotifications.isEmpty())
        val next = alarms.scheduledAlarms.single().triggerAtTime
        val expected = System.currentTimeMillis() + 30 * 60_000
        assertTrue("snoozed to $next, expected about $expected", Math.abs(next - expected) < 60_000)

        fireAlarm()
        assertEquals(1, notifications.allNotifications.size)
        send(notifications.allNotifications[0].actions[2])
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun callActionCallsWithPermissionAndElseOpensTheDialer() {
        schedule(60)
        fireAlarm()
        send(notifications.allNotifications[0].actions[0])
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("+14155550123", dial.data!!.schemeSpecificPart)
        assertTrue(notifications.allNotifications.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        schedule(60)
        fireAlarm()
        send(notifications.allNotifications[0].actions[0])
        assertEquals(Intent.ACTION_CALL, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun reminderWithoutNameShowsTheNumberAndNeedsTheOverlayPermission() {
        schedule(60, name = null)
        fireAlarm()
        assertEquals("Call back +14155550123",
            notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

        ShadowSettings.setCanDrawOverlays(false)
        schedule(60)
        fireAlarm()
        assertTrue(notifications.allNotifications.isEmpty())
    }
}

