package me.sync.callerid

import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat

/**
 * Finds the answer, reject or hang-up action a call notification offers, and fires it.
 */
interface NotificationActionPerformer {
    fun getAction(sbn: StatusBarNotification, actionType: CallAction): NotificationCompat.Action?

    fun performAction(sbn: StatusBarNotification, actionType: CallAction): Boolean
}
