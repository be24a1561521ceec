/*
 * Calls CidAfterCallActivity.sendDestroy with the delegate's context, then preloads the delegate's
 * composite ad loader, in that order.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidAfterCallActivity

class AfterCallCleanup(
    private val delegate: CidNotificationListenerDelegate
) {
    suspend fun run() {
        CidAfterCallActivity.sendDestroy(delegate.context)
        delegate.compositeAdLoader.preload()
    }
}
