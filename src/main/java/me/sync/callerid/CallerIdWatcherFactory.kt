package me.sync.callerid

object CallerIdWatcherFactory {
    /**
     * Wraps the watcher in a ConfigHolder; nothing else is set.
     */
    fun create(watcher: SdkActiveCallWatcher): ConfigHolder =
        ConfigHolder(watcher)
}
