/*
 * Suspends for the configured number of milliseconds when invoked; zero or negative values return
 * at once.
 */
package me.sync.callerid

import kotlinx.coroutines.delay

internal class DelayedAction(
    private val delayMillis: Long
) {

    suspend operator fun invoke() {
        if (delayMillis > 0) {
            delay(delayMillis)
        }
    }

}
