package me.sync.callerid

import android.app.PendingIntent
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat

data class CidSbnNotificationFull(
    val sbn: StatusBarNotification,
    val phone: String?,
    val sbnPerson: SbnPerson?,
    val answerIntent: PendingIntent?,
    val hangUpIntent: PendingIntent?,
    val answerIncomingCallAction: NotificationCompat.Action?,
    val dismissActiveCallAction: NotificationCompat.Action?,
    val rejectIncomingCallAction: NotificationCompat.Action?,
    val hasChronometer: Boolean,
    val isDefaultCallerApp: Boolean,
    val isIncomingCallByRemoteViewActions: Boolean,
) {
    /**
     * These flags are computed once at construction from the nullable intents and actions, so they
     * match the values passed in and never change.
     */
    val hasAnswerIntent = answerIntent != null
    val hasAnswerAction = answerIncomingCallAction != null
    val hasRejectAction = rejectIncomingCallAction != null
}
