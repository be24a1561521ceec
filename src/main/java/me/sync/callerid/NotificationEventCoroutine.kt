package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Suspending extension function to handle new notification events.
 */
private suspend fun CidNotificationListenerDelegate.onNewEvent(
    event: CallNotificationInfo
) {
    // Only logs the event. Nothing else reacts to it here.
    Debug.Log.v(
        "NotificationListenerServiceDelegate",
        "Found: $event"
    )
}
