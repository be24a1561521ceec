package me.sync.callerid

/**
 * The key of the notification removed last and when it was removed (ms since the epoch).
 */
data class RemovedNotification(val key: String, val time: Long)
