package me.sync.callerid

import me.sync.callerid.calls.view.CallStateAfterCallView

internal fun AfterCallStateUpdater(callView: CallStateAfterCallView, callState: CallType2,displayCallDurationAfterCall: Long) {
        // The call duration goes into formattedTime, and the last flag is always false.
        callView.showCallState(
            state = callState,
            formattedTime = displayCallDurationAfterCall,
            false,
        )
}
