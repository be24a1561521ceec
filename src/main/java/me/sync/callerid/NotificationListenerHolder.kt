package me.sync.callerid

import me.sync.callerid.sdk.ICidActiveNotificationProvider

/**
 * The notification listener service while it is connected (set and cleared by
 * CidNotificationListenerDelegate), read by ActiveNotificationsProvider.
 */
object NotificationListenerHolder {
    @JvmField
    @Volatile
    var instance: ICidActiveNotificationProvider? = null
}
