/*
 * run suspends until notifier emits once or completes; take(1) then stops collecting upstream.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take

private class WaitUntilNotifierJob<T>(
    private val notifier: Flow<T>
) {

    suspend fun run() {
        notifier.take(1).collect()
    }
}
