package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.debug.Debug

class ThrottledCollector(
    private val collector: FlowCollector<NotificationChange>,
    private val delegate: CidNotificationListenerDelegate
) : FlowCollector<NotificationChange> {
    override suspend fun emit(value: NotificationChange) {
        // A missing record becomes 0L, so a notification with no stored time always passes the
        // check below.
        val last = delegate.tracker.getTimeSinceRemoval(value.sbn) ?: 0L
        Debug.Log.v("NotificationListenerServiceDelegate", "onNotificationPosted: $last")
        // Pass changes with no recorded time or one at or above the threshold
        if (last == 0L || last >= delegate.chunkTimeoutMillis) {
            collector.emit(value)
        }
    }
}
