package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Logs only when debug logging is on (Debug.Log.e).
 */
fun Throwable.logError() {
    Debug.Log.e("Error", "Error", this)
}

@JvmName("logThrowable")
fun logError(e: Throwable) {
    e.logError()
}
