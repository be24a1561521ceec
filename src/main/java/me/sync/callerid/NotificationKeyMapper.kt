/*
 * Maps each notification to its status-bar notification key string.
 */
package me.sync.callerid

class NotificationKeyMapper {
    suspend fun map(notification: CidSbnNotification): String {
        return notification.sbn.key
    }
}
