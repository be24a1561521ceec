/*
 * Collects a Boolean flow of the block-top-spammers setting and only logs each value at verbose
 * level.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.debug.Debug

class BlockTopSpammersCollector : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        Debug.Log.v("TopSpammersManager", MessageFormatter.appendBoolean("observeBlockTopSpammers: ", value))
    }
}
