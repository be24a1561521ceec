/*
 * Uses Main.immediate, which runs at once when already on the main thread, and Dispatchers.IO.
 */
package me.sync.admob.common.flow

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class SdkDispatchersImpl() : SdkDispatchers {
    override val main: CoroutineDispatcher = Dispatchers.Main.immediate
    override val io: CoroutineDispatcher = Dispatchers.IO
}
