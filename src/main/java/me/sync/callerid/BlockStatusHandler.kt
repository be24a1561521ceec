/*
 * Logs the new blocked flag, offers it to the delegate's event stream with tryEmit, which does not
 * suspend, then sets it as the live data value.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class BlockStatusHandler(private val receiver: BlockViewModelDelegate) {
    suspend operator fun invoke(isBlocked: Boolean) {
        Debug.Log.v("Sdk", "isBlocked: $isBlocked")
        receiver.blockedEvents.tryEmit(isBlocked)
        receiver.blockedLiveData.value = isBlocked
    }
}
