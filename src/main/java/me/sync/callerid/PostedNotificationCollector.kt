/*
 * Wraps each raw status-bar notification in a CidSbnNotification and publishes it to the
 * delegate's postedEvents stream.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification

class PostedNotificationCollector(
    private val delegate: CidNotificationListenerDelegate,
) {
    suspend fun collect(sbnNotification: StatusBarNotification) {
        val cidSbn = CidSbnNotification(sbnNotification)
        delegate.postedEvents.publish(cidSbn)
    }
}
