/*
 * Suspending callback that only writes each found CallNotificationInfo to the verbose log.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class FoundItemLogger : suspend (CallNotificationInfo) -> Unit {
    override suspend fun invoke(item: CallNotificationInfo) {
        Debug.Log.v(
            "NotificationListenerServiceDelegate",
            "Found: $item"
        )
    }
}
