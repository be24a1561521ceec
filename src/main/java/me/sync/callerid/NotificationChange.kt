/*
 * Pairs a call notification with whether it should be blocked.
 */
package me.sync.callerid

data class NotificationChange(val sbn: CallNotificationInfo, val shouldBlock: Boolean)
