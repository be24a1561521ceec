/*
 * Uses the standard kotlinx.coroutines dispatchers; main is immediate, so it skips re-dispatch
 * when already on the main thread.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class SdkDispatchersImpl : SdkDispatchers {
    override val main: CoroutineDispatcher = Dispatchers.Main.immediate
    override val io: CoroutineDispatcher = Dispatchers.IO
    override val default: CoroutineDispatcher = Dispatchers.Default
}
