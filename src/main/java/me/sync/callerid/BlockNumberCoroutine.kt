package me.sync.callerid

import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.flow.withIoContext
import me.sync.sdkcallerid.R

/**
 * Suspending function to block the given [number] and display a toast confirmation.
 */
internal suspend fun PermissionWatcher.blockNumber(number: String) {
    // The block runs on the IO context. The toast is shown only after block returns without
    // throwing.
    withIoContext { blockListRepository.block(number) }
    context.toast(R.string.cid_number_has_been_blocked)
}
