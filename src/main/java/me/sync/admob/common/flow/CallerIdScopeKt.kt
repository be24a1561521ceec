/*
 * Runs a suspending block on the shared IO or main dispatcher and hands its result back to the
 * caller.
 */
@file:JvmName("CallerIdScopeKt")

package me.sync.admob.common.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(SdkDispatchers.io, block)
}

suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(SdkDispatchers.main, block)
}
