/*
 * Holds one process-wide set of main, IO and default coroutine dispatchers. It is created lazily
 * under a lock on first access, and the companion getters forward to it.
 */
package me.sync.callerid.calls.flow

import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineDispatcher

interface SdkDispatchers {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher

    companion object {
        val instance: SdkDispatchers by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SdkDispatchersImpl()
        }

        val main: CoroutineDispatcher get() = instance.main
        val io: CoroutineDispatcher get() = instance.io
        val default: CoroutineDispatcher get() = instance.default
    }
}
