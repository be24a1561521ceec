/*
 * Screens one incoming call. It asks the delegate's blocker about the number and whether the
 * caller is hidden, then logs whether the call was blocked.
 */
package me.sync.callerid

import android.telecom.Call
import android.telecom.CallScreeningService
import me.sync.callerid.calls.debug.Debug

internal class ScreenCallJob(
    private val screeningDelegate: CallScreeningDelegate,
    private val number: String,
    private val details: Call.Details,
    private val respond: (Call.Details, CallScreeningService.CallResponse) -> Unit,
) {
    suspend fun screen() {
        val blocker = screeningDelegate.blocker
        val isBlocked = blocker.block(
            number,
            details.isHiddenIncomingCall(),
            {
                // The first callback rejects the call through the delegate and returns true; the
                // last callback responds to the call through the delegate instead of rejecting it.
                screeningDelegate.rejectCall(details, respond)
                true
            },
            {},
            { screeningDelegate.respondToCall(details, respond) },
        )

        Debug.Log.v(
            TAG,
            "onScreenCall:isBlocked:" + isBlocked
        )
    }

    companion object {
        private const val TAG = "CallScreeningServiceDelegate"
    }
}
