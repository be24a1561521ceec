/*
 * Resets the shared timer's mark to the current wall-clock time, under the tracker's lock.
 */
package me.sync.admob

internal class TimestampUpdater(
    private val tracker: ElapsedTimer,
    private val tag: String,
    private val label: String,
) {
    suspend fun update() {
        synchronized(tracker) {
            tracker.markMillis = System.currentTimeMillis()
        }
    }
}
