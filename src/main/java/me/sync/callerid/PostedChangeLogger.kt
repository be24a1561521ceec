/*
 * Writes each posted notification change to the verbose debug log under the delegate's tag.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class PostedChangeLogger {
    suspend fun log(change: NotificationChange) {
        Debug.Log.v("NotificationListenerServiceDelegate", "onNotificationPosted: Notification change: $change")
    }
}
