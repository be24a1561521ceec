package me.sync.callerid

import me.sync.callerid.calls.view.CallStateAfterCallView

/**
 * Redraws the call state of the after-call view on each tick, so the elapsed minutes stay current.
 * The last flag is always false, so a redraw never starts another timer.
 */
internal class AfterCallStateUpdater(
    private val callView: CallStateAfterCallView,
    private val callState: CallType2,
    private val displayCallDurationAfterCall: Long,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(tick: Any?) {
        callView.showCallState(callState, displayCallDurationAfterCall, false)
    }
}
