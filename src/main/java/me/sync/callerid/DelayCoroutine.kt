/*
 * Suspending block that ignores its scope and only suspends for one second.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

class DelayCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(1000)
    }
}
