/*
 * Posts reminder notifications and handles their buttons through broadcasts sent back to this same
 * receiver. A remind broadcast makes onReceive build a high-priority notification whose call,
 * snooze and dismiss buttons are pending broadcasts carrying a notification id taken from the
 * reminder uuid. Each of those follow-up broadcasts cancels the notification by that id. Snooze
 * also hands a copy of the reminder, due 30 minutes later, to the dispatcher, and call tries a
 * direct call before it falls back to the dialer. Dependencies are injected on each broadcast, but
 * only after the action extra has been found.
 */
package me.sync.callerid.sdk

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat

import javax.inject.Inject

import kotlin.time.Duration.Companion.minutes

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.CallerIdNotifier
import me.sync.callerid.Reminder
import me.sync.callerid.ReminderNotificationChannels
import me.sync.callerid.PendingIntentFlags
import me.sync.callerid.ActionDispatcher
import me.sync.callerid.ActivityHooks
import me.sync.callerid.ErrorLogger
import me.sync.sdkcallerid.R

/**
 * BroadcastReceiver that handles reminder-related notification actions.
 */
class CidReminderReceiver : BroadcastReceiver() {
    /**
     * Extra keys and action codes shared by the intent builders below and by onReceive; the action
     * code travels as an extra, not as the Intent action.
     */
    companion object {
        const val TAG = "CidReminderReceiver"

        const val EXTRA_REMINDER = "cidReminder"
        const val EXTRA_NOTIFICATION_ID = "cidId"
        const val EXTRA_PHONE = "cidPhone"
        private const val EXTRA_ACTION = "cidAction"

        private const val ACTION_REMIND = "cidRemind"
        private const val ACTION_SNOOZE = "cidSnooze"
        private const val ACTION_DISMISS = "cidDismiss"
        private const val ACTION_CALL = "cidCall"

        fun remindIntent(context: Context, reminder: Reminder): Intent =
            Intent(context, CidReminderReceiver::class.java).apply {
                putExtra(EXTRA_REMINDER, reminder)
                action =
                    "reminder${reminder.uuid}" // uuid has to go somewhere to make intents different
                putExtra(EXTRA_ACTION, ACTION_REMIND)
            }

        /**
         * Unlike remindIntent, it sets no Intent action of its own, so callers that need distinct
         * pending intents must set one.
         */
        fun dismissIntent(context: Context, notificationId: Int): Intent =
            Intent(context, CidReminderReceiver::class.java).apply {
                putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                putExtra(EXTRA_ACTION, ACTION_DISMISS)
            }

        fun snoozeIntent(context: Context, notificationId: Int, reminder: Reminder): Intent =
            Intent(context, CidReminderReceiver::class.java).apply {
                putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                putExtra(EXTRA_ACTION, ACTION_SNOOZE)
                putExtra(EXTRA_REMINDER, reminder)
            }

        fun callIntent(context: Context, notificationId: Int, phone: String): Intent =
            Intent(context, CidReminderReceiver::class.java).apply {
                putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                putExtra(EXTRA_ACTION, ACTION_CALL)
                putExtra(EXTRA_PHONE, phone)
            }
    }

    /**
     * These fields are filled only inside onReceive, so reading them before the inject call fails
     * as an uninitialized lateinit.
     */
    @Inject
    lateinit var notification: CallerIdNotifier

    @Inject
    lateinit var reminderNotification: ReminderNotificationChannels

    @Inject
    lateinit var reminderManager: ActionDispatcher

    @Inject
    lateinit var phoneNumberHelper: CidPhoneNumberHelper

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return

        Debug.Log.v(TAG, "onReceive: ${ErrorLogger.getLogInfo(intent)}")

        // An id of 0 is read as absent, so a notification whose uuid hash is 0 would not be
        // cancelled by dismiss, snooze or call.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0).takeIf { it != 0 }
        // Returning here, before injection, means a broadcast without an action code costs no
        // injection work.
        val action = intent.getStringExtra(EXTRA_ACTION) ?: return

        ActivityHooks.injectorAdapter.injector.inject(this)

        when (action) {
            ACTION_REMIND -> {
                val reminder =
                    IntentCompat.getParcelableExtra(intent, EXTRA_REMINDER, Reminder::class.java) ?: return
                // The snooze, dismiss and call broadcasts all carry this id, so each of them
                // cancels this same notification.
                val reminderNotificationId = reminder.uuid.hashCode()
                val notificationContext = reminderNotification.context
                val contactInfo = reminder.contactInfo
                // Prefer the contact's name, fall back to the formatted number
                val callbackTo = contactInfo.displayName
                    ?: reminderNotification.phoneHelper.e164(contactInfo.phone)
                // The raw number is used for dialing, while the title shows the name or the e164
                // form.
                val phone = reminder.contactInfo.phone
                val title = notificationContext.getString(R.string.cid_reminder_to_call, callbackTo)
                // Tapping the notification body starts this ACTION_CALL activity directly, without
                // going through makeCall and its dialer fallback.
                val callPhoneIntent = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null))

                // Snoozed copy of the reminder, due again in 30 minutes
                val snoozeSeconds = 30.minutes.inWholeSeconds
                // The fresh uuid gives the snoozed copy a different notification id and remind
                // action from the current reminder.
                val uuid = ErrorLogger.newUuid()
                // remindAt is fixed when this notification is posted, not when snooze is tapped:
                // with a clock value of 1000 it becomes 1000 + 1800 = 2800.
                val remindAt = ErrorLogger.getNowUnixLong() + snoozeSeconds
                val snoozedReminder = Reminder(remindAt, reminder.contactInfo, uuid, reminder.type)

                // setAction replaces any action the builder set; these three broadcasts share one
                // action and differ only in request code and extras.
                val snoozeBroadcast = snoozeIntent(notificationContext, reminderNotificationId, snoozedReminder)
                    .setAction("notification${reminder.uuid}")
                val dismissBroadcast = dismissIntent(notificationContext, reminderNotificationId)
                    .setAction("notification${reminder.uuid}")
                val callBroadcast = callIntent(notificationContext, reminderNotificationId, phone)
                    .setAction("notification${reminder.uuid}")

                // Request codes 1 to 4 keep the four pending intents distinct. The broadcasts
                // carry the reminder uuid in their action, so pending intents of different
                // reminders do not match one another.
                val contentPendingIntent = PendingIntent.getActivity(
                    notificationContext, 1, callPhoneIntent, PendingIntentFlags.defaultFlags()
                )
                val snoozePendingIntent = PendingIntent.getBroadcast(
                    notificationContext, 2, snoozeBroadcast, PendingIntentFlags.defaultFlags()
                )
                val dismissPendingIntent = PendingIntent.getBroadcast(
                    notificationContext, 3, dismissBroadcast, PendingIntentFlags.defaultFlags()
                )
                val callPendingIntent = PendingIntent.getBroadcast(
                    notificationContext, 4, callBroadcast, PendingIntentFlags.defaultFlags()
                )

                // The channel id comes from getOrCreateChannelId, while the sound is read from a
                // channel built by createReminderChannel.
                val builder = NotificationCompat.Builder(
                    notificationContext,
                    reminderNotification.reminderChannel.getOrCreateChannelId()
                )
                    .setSmallIcon(R.drawable.cid_ic_set_alarm)
                    .setContentTitle(title)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(reminderNotification.createReminderChannel().soundUri)
                    .setContentIntent(contentPendingIntent)
                    .addAction(
                        R.drawable.cid_ic_call,
                        notificationContext.getString(R.string.cid_call),
                        callPendingIntent
                    )
                    .addAction(
                        R.drawable.cid_ic_notification,
                        notificationContext.getString(R.string.cid_snooze),
                        snoozePendingIntent
                    )
                    .addAction(
                        R.drawable.cid_ic_close,
                        notificationContext.getString(R.string.cid_dismiss),
                        dismissPendingIntent
                    )
                reminderNotification.notification.show(reminderNotificationId, builder)
            }

            // Without a notification id, dismiss does nothing at all.
            ACTION_DISMISS -> {
                notificationId?.let {
                    notification.cancel(it)
                }
            }

            // The reminder here is the snoozed copy built at remind time, so the dispatcher
            // receives the later remindAt and the new uuid.
            ACTION_SNOOZE -> {
                IntentCompat.getParcelableExtra(intent, EXTRA_REMINDER, Reminder::class.java)?.let { reminder ->
                    reminderManager.onResultReady(reminder)
                }
                notificationId?.let {
                    notification.cancel(it)
                }
            }

            // The notification is cancelled even when no phone extra is present.
            ACTION_CALL -> {
                intent.getStringExtra(EXTRA_PHONE)?.let { phone ->
                    makeCall(context, phone)
                }
                notificationId?.let {
                    notification.cancel(it)
                }
            }
        }
    }

    /**
     * If calling is not permitted or fails, it opens the dialer with the number instead; the
     * result of dial is ignored.
     */
    private fun makeCall(context: Context, phone: String) {
        if (!call(context, phone)) {
            dial(context, phone)
        }
    }

    /**
     * The lint check is suppressed because CALL_PHONE is checked just below before startActivity
     * is reached.
     */
    @SuppressLint("MissingPermission")
    private fun call(context: Context, phone: String): Boolean {
        if (!isCallPhoneGranted(context))
            return false

        return try {
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            context.startActivity(
                Intent(
                    Intent.ACTION_CALL, Uri.fromParts("tel", phone, null)
                ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            true
        } catch (t: Throwable) {
            ErrorLogger.logError(t)
            false
        }
    }

    /**
     * Returns true if the dialer was started and false after logging any error from startActivity.
     */
    private fun dial(context: Context, phone: String) = try {
        context.startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.fromParts("tel", phone, null),
            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        )
        true
    } catch (t: Throwable) {
        ErrorLogger.logError(t)
        false
    }

    private fun isCallPhoneGranted(context: Context) =
        ContextCompat.checkSelfPermission(
            context, Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
}
