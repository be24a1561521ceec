/*
 * Each call builds a new calls flow and shares it eagerly in the watcher's scope, replaying the
 * latest value to late collectors.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import me.sync.callerid.calls.flow.CallsFlow

internal class SharedCallsFlowProvider(
    private val owner: CallLogWatcher
) : () -> Any? {

    override fun invoke() =
        CallsFlow.create(owner.context).shareIn(
            scope = owner.scope,
            started = SharingStarted.Eagerly,
            replay = 1
        )
}
