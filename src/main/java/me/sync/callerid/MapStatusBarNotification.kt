/*
 * Maps a status bar notification through the owner's notificationMapper. It parses the
 * notification captured at construction, wrapped in CidSbnNotification, and not the invoke
 * argument.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification

private class MapStatusBarNotification(
    private val owner: CidNotificationListenerDelegate,
    private val notification: StatusBarNotification,
) : (StatusBarNotification) -> Any? {
    override fun invoke(it: StatusBarNotification): Any? =
        owner.notificationMapper.parseNotification(CidSbnNotification(notification))
}
