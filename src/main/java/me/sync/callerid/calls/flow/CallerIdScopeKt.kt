/*
 * Suspending helpers that run a block on the SDK io or main dispatcher and return its result.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun <T> withIoContext(
    block: suspend CoroutineScope.() -> T
): T {
    return withContext(context = SdkDispatchers.io) { block() }
}

suspend fun <T> withMainContext(
    block: suspend CoroutineScope.() -> T
): T {
    return withContext(context = SdkDispatchers.main) { block() }
}
