/*
 * Wraps a status-bar notification together with the phone number and person taken from it, plus
 * optional answer and hang-up intents and call actions. Every extra defaults to null or false, so
 * callers set only what they found.
 */
package me.sync.callerid

import android.app.PendingIntent
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat

data class CidSbnNotificationFull(
    val sbn: StatusBarNotification,
    val phone: String?,
    val sbnPerson: SbnPerson?,
    val answerIntent: PendingIntent? = null,
    val hangUpIntent: PendingIntent? = null,
    val answerIncomingCallAction: NotificationCompat.Action? = null,
    val dismissActiveCallAction: NotificationCompat.Action? = null,
    val rejectIncomingCallAction: NotificationCompat.Action? = null,
    val hasChronometer: Boolean = false,
    val isDefaultCallerApp: Boolean = false,
    val isIncomingCallByRemoteViewActions: Boolean = false,
) {
    /**
     * These three flags are computed once from the constructor values. Because they are declared
     * in the body, they are left out of equals, hashCode and toString, but copy recomputes them.
     */
    val hasAnswerIntent = answerIntent != null
    val hasAnswerAction = answerIncomingCallAction != null
    val hasRejectAction = rejectIncomingCallAction != null
}
