/*
 * Wraps one StatusBarNotification as a data class, so equality follows the wrapped notification.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification

data class CidSbnNotification(
    val sbn: StatusBarNotification
)
