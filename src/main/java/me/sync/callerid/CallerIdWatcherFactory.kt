package me.sync.callerid

import me.sync.admob.sdk.ActiveCallWatcher
import me.sync.admob.sdk.watchActiveCallEvents

object CallerIdWatcherFactory {
    /**
     * Turns each call callback into an active-call event for the watcher.
     */
    fun create(watcher: SdkActiveCallWatcher): ActiveCallWatcher =
        watchActiveCallEvents(watcher)
}
