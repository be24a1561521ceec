/*
 * Logs how long a flow takes to produce values. The timer is reset when collection starts, and
 * each emission that passes the filter logs the timer's total, plus a size for lists.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import me.sync.callerid.calls.debug.Debug

private fun <T>onResult(
    value: T,
    timer: ElapsedTimer,
    tag: String,
    msg: String,
    callback: ((Int) -> Unit)? = null
) {
    (if (value is List<*>) "size:${value.size}" else "").also {
        val totalMillis = timer.total()
        Debug.Log.v(
            tag, "$msg: END :: $it total $totalMillis"
        )
        callback?.invoke(totalMillis.toInt())
    }
}

private fun onSubscribe(
    timer: ElapsedTimer,
    tag: String,
    msg: String,
) {
    timer.reset()
}

// Restarts the timer on collection and logs the elapsed time for each emission that passes the filter.
fun <T> Flow<T>.timeOn(
    tag: String = "TimeOn",
    msg: String = "",
    filter: (T) -> Boolean = AlwaysTrueFilter
): Flow<T> {
    // One timer is made per timeOn call and is shared by every collection of the returned flow.
    // Each collection resets it in onStart.
    val timer = ElapsedTimer()

    return this
        .onStart { onSubscribe(timer, tag, msg) }
        .onEach {
            if (filter(it)) {
                onResult(it, timer, tag, msg)
            }
        }
}
