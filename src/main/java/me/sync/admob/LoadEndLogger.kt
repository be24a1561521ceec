/*
 * Logs the end of a load at verbose level, only when the predicate accepts the result, with the
 * elapsed time read from a shared timer.
 */
package me.sync.admob

import me.sync.admob.common.Debug

internal class LoadEndLogger<T>(
    private val result: T,
    private val predicate: (result: T) -> Boolean,
    private val tracker: ElapsedTimer,
    private val tag: String,
    private val label: String,
) {
    suspend fun logEnd() {
        if (predicate(result)) {
            // A three-element list gives "size:3"; any other result gives an empty message.
            val message = when (val i = result) {
                is List<*> -> "size:${i.size}"
                else -> ""
            }

            // Locking on the tracker, as TimestampUpdater does, keeps the lap and reset from
            // interleaving with a mark update.
            val total = synchronized(tracker) { tracker.lapAndReset() }
            Debug.logVerbose(
                tag,
                "$label: END :: $message total $total"
            )
        }
    }
}
