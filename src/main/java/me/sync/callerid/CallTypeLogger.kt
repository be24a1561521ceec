/*
 * Wraps a call type handler, logging each call type before passing it on unchanged.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class CallTypeLogger(
    private val target: CallTypeHandler
) : Function1<CallType, Unit> {

    override fun invoke(callType: CallType) {
        Debug.Log.v("Sdk", "callType: $callType")
        target(callType)
    }
}
