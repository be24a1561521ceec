/*
 * Records status-bar notifications by their key in three maps: the latest info, an ordered history
 * of every saved version with its blocked flag, and a separate map of keys marked blocked.
 * saveNotification appends to the history and setBlocked marks a key. removeNotification drops all
 * three records for the key and stores the key with the removal time. getTimeSinceRemoval uses
 * that stored time to report how long ago the same notification went away. Each method that reads
 * or changes the maps is synchronized on the instance.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification

import me.sync.callerid.calls.debug.Debug

class NotificationTracker {
    private val notifications = hashMapOf<String, CallNotificationInfo>()
    private val entries = hashMapOf<String, ArrayList<NotificationChange>>()
    private val blocked = hashMapOf<String, CallNotificationInfo>()

    private var lastRemoved: RemovedNotification? = null

    @Synchronized
    fun saveNotification(sbn: CallNotificationInfo, blocked: Boolean) {
        val key = sbn.sbn.key
        log("saveNotification: $key")

        // Replaces the latest info, while the history below keeps every saved version in order.
        notifications.put(key, sbn)
        if (!entries.containsKey(key)) {
            entries.put(key, arrayListOf())
        }
        entries[key]?.add(
            NotificationChange(
                sbn, blocked
            )
        )
    }

    @Synchronized
    fun getHistory(sbn: CallNotificationInfo): ArrayList<CallNotificationInfo>? = getNotificationsFor(sbn.sbn)

    @Synchronized
    fun isBlocked(sbn: CallNotificationInfo): Boolean {
        // Only keys passed to setBlocked count here, and the blocked flag given to
        // saveNotification lives only in the history.
        val result = blocked.containsKey(sbn.sbn.key)
        log("isBlocked : ${sbn.sbn.key} - ${result}")
        return result
    }

    @Synchronized
    fun removeNotification(sbn: CallNotificationInfo) {
        val key = sbn.sbn.key
        log("removeNotification: $key")

        notifications.remove(key)
        entries.remove(key)
        blocked.remove(key)

        // Only the most recent removal is kept, and a later removal replaces it.
        lastRemoved = RemovedNotification(key, System.currentTimeMillis())
    }

    @Synchronized
    fun setBlocked(sbn: CallNotificationInfo) {
        log("setBlocked: $sbn")
        blocked[sbn.sbn.key] = sbn
    }

    @Synchronized
    fun getLastRemoved() = lastRemoved

    @Synchronized
    fun getEntries(sbn: StatusBarNotification): List<NotificationChange>? {
        return entries[sbn.key]
    }

    @Synchronized
    fun getNotification(sbn: StatusBarNotification): CallNotificationInfo? {
        return notifications[sbn.key]
    }

    @Synchronized
    fun getTimeSinceRemoval(sbn: CallNotificationInfo): Long? {
        val last = getLastRemoved() ?: return null
        // Example: a key removed at 1000 ms and queried for that same key at 1500 ms gives 500,
        // while any other key gives null.
        return if (sbn.sbn.key == last.key) {
            System.currentTimeMillis() - last.time
        } else null
    }


    @Synchronized
    fun getNotificationsFor(sbn: StatusBarNotification): ArrayList<CallNotificationInfo>? {
        return entries[sbn.key]?.mapTo(
            ArrayList(entries[sbn.key]?.size ?: 0)
        ) { it.sbn }
    }

    @Synchronized
    fun clearAll() {
        log("clear")

        // lastRemoved is left as it is, so getTimeSinceRemoval still works after a clear.
        notifications.clear()
        entries.clear()
        blocked.clear()
    }

    fun log(str: String) {
        Debug.Log.v(LOG_TAG, "${hashCode()}: $str")
    }

    companion object {
        private const val LOG_TAG = "NotificationChanges"
    }
}
