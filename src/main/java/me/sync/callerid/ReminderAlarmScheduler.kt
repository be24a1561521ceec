/*
 * Schedules a wake-up broadcast to CidReminderReceiver at a reminder's time using AlarmManager.
 * The alarm is exact where possible and inexact on API 31 and higher when exact alarms are not
 * permitted. Any failure is logged and swallowed, so the caller never sees an exception.
 */
package me.sync.callerid

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidReminderReceiver

@Singleton
internal class ReminderAlarmScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) : ActionDispatcher {

    companion object {
        /**
         * Every reminder uses this one request code, so intents that compare equal map to the same
         * PendingIntent.
         */
        private const val PENDING_INTENT_REQUEST_CODE = 1
    }

    override fun onResultReady(reminder: Reminder) {
        try {
            Debug.Log.v("ReminderManager", "schedule $reminder")

            val intent = Intent(CidReminderReceiver.remindIntent(context, reminder))
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                PENDING_INTENT_REQUEST_CODE,
                intent,
                getPendingIntentFlags()
            )

            // dateWhen is taken as seconds and turned into milliseconds, so 1000 becomes
            // 1,000,000.
            val triggerMillis = reminder.dateWhen * 1000
            // From API 31 on, exact alarms need permission; without it, set schedules an inexact
            // alarm that the system may defer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                if (alarmManager.canScheduleExactAlarms()) {
                    val alarmManager =
                        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerMillis,
                        pendingIntent
                    )
                } else {
                    val alarmManager =
                        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent)
                }
            } else {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerMillis,
                    pendingIntent
                )
            }

        } catch (e: Exception) {
            // Reports the failure but does not rethrow it, so a reminder that could not be
            // scheduled gives no sign to the caller.
            logError(e)
        }
    }
}
