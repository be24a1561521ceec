/*
 * Turns a status-bar notification into a CallNotificationInfo for a possible call. The resolver
 * first looks up a person and a phone number. If there is no number, only the notification and
 * person are returned. Otherwise it gathers the answer and hang-up intents, the answer, dismiss
 * and reject actions, a chronometer flag, an incoming flag and whether a dialer app posted the
 * notification.
 */
package me.sync.callerid

import android.app.PendingIntent
import android.content.Context
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.common.getDefaultDialerPackage

class NotificationSource @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val notificationHelper: NotificationPhoneResolver,
    private val actionHandler: NotificationActionPerformer
) {

    fun parseNotification(sbnNotification: CidSbnNotification): CallNotificationInfo {
        ErrorLogger.verifyNotMain()

        val sbn = sbnNotification.sbn

        val sbnPerson = notificationHelper.findSbnPerson(sbn)

        // When no number is found, all other fields are left at the constructor defaults, so
        // callers get no intents or actions.
        val phoneNumber = notificationHelper.findPhoneNumber(sbn)
            ?: return CallNotificationInfo(
                sbn = sbn,
                phone = null,
                sbnPerson = sbnPerson,
            )

        val answerCallIntent = NotificationPhoneResolver.getAnswerIntent(sbn)
        val dismissCallIntent = NotificationPhoneResolver.getHangUpIntent(sbn)
        val answerCallAction = actionHandler.getAction(sbn, CallAction.ANSWER_INCOMING_CALL)
        val dismissCallAction = actionHandler.getAction(sbn, CallAction.DISMISS_ACTIVE_CALL)
        val rejectCallAction = actionHandler.getAction(sbn, CallAction.REJECT_INCOMING_CALL)
        val hasDurationInfo = NotificationPhoneResolver.isCallNotification(sbn)
        val isDialerPackage =
            DialerNotificationMatcher.isDialerNotification(context, sbn)
        // The incoming flag comes from a separate check on the notification and does not depend on
        // the answer or reject actions found above.
        val isIncoming =
            NotificationPhoneResolver.hasPhoneNumberInContentViews(sbn)

        return CallNotificationInfo(
            sbn = sbn,
            phone = phoneNumber,
            sbnPerson = sbnPerson,
            answerIntent = answerCallIntent,
            hangUpIntent = dismissCallIntent,
            answerIncomingCallAction = answerCallAction,
            dismissActiveCallAction = dismissCallAction,
            rejectIncomingCallAction = rejectCallAction,
            hasChronometer = hasDurationInfo,
            isDefaultCallerApp = isDialerPackage,
            isIncomingCallByRemoteViewActions = isIncoming
        )
    }

    companion object {

        /**
         * These fixed package names are checked alongside the current default dialer; a match in
         * either list marks the notification as coming from a dialer.
         */
        val samsungDialerPackages: List<String> = listOf(
            "com.samsung.android.incallui",
            "com.samsung.android.dialer",
        )

        val aospDialerPackages: List<String> = listOf(
            "com.android.incallui",
            "com.android.contacts",
        )
    }

    object DialerNotificationMatcher {
        /**
         * True when the posting package equals the default dialer package or appears in either
         * fixed list, using exact string equality.
         */
        fun isDialerNotification(context: Context, sbn: StatusBarNotification): Boolean =
            sbn.packageName == getDefaultDialerPackage(context) ||
                    samsungDialerPackages.contains(sbn.packageName) ||
                    aospDialerPackages.contains(sbn.packageName)
    }
}
