package me.sync.admob

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import me.sync.admob.common.Debug

/**
 * Logs (verbose) how long after the start of collection each value passing filter arrives: the
 * clock is set when collection starts and read and reset at each such value.
 */
fun <T> Flow<T>.logTimeOn(tag: String, msg: String, filter: (T) -> Boolean = { true }): Flow<T> {
    val tracker = ElapsedTimer()
    return onStart { TimestampUpdater(tracker, tag, msg).update() }
        .onEach { LoadEndLogger(it, filter, tracker, tag, msg).logEnd() }
}

/**
 * logTimeOn for a wait: also logs when the wait begins.
 */
fun <T> Flow<T>.logWait(tag: String, msg: String, filter: (T) -> Boolean = { true }): Flow<T> =
    onStart { Debug.logVerbose(tag, "$msg: WAIT") }
        .logTimeOn(tag, msg, filter)
