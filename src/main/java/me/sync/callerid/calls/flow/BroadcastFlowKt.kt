/*
 * Helpers for broadcast debug logging.
 */
package me.sync.callerid.calls.flow

import android.content.IntentFilter
import android.util.Log
import me.sync.callerid.calls.debug.Debug

/**
 * Joins actions with '|', so actions A and B give "A|B"; no actions give an empty string.
 */
internal fun IntentFilter.getTag(): String {
    val actionList: List<String?> = actionsIterator().asSequence().toList()

    return if (actionList.isNotEmpty()) {
        actionList.reduce { acc, s -> "$acc|${s ?: ""}" } ?: ""
    } else {
        ""
    }
}

internal fun log(msg: String) {
    if (Debug.Log.isDebug()) {
        Log.d("BroadCast", msg)
    }
}
