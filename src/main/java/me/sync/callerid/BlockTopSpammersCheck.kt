/*
 * Returns true only when the store reports spam blocking as available and the block-top-spammers
 * setting is on.
 */
package me.sync.callerid

import me.sync.callerid.sdk.settings.isBlockTopSpammers

internal class BlockTopSpammersCheck(
    private val host: CallerIdBlocker,
) {
    suspend operator fun invoke(): Boolean {
        return  host.store.isSpamBlockingAvailable() &&
                host.settings.isBlockTopSpammers
    }
}
