/*
 * Supplies main and IO coroutine dispatchers through one lazily built, process-wide instance; the
 * companion shortcuts read from it.
 */
package me.sync.admob.common.flow

import kotlinx.coroutines.CoroutineDispatcher

interface SdkDispatchers {
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher

    companion object {
        val instance: SdkDispatchers by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SdkDispatchersImpl()
        }

        val io: CoroutineDispatcher
            get() = instance.io

        val main: CoroutineDispatcher
            get() = instance.main
    }
}
