package me.sync.callerid

import android.telecom.Call
import android.telecom.CallScreeningService
import me.sync.callerid.sdk.IServiceLifecycle

/**
 * Screens each call Telecom hands the call screening service and answers it through respondToCall.
 */
interface CallScreeningHandler : IServiceLifecycle {
    fun onScreenCall(
        details: Call.Details,
        respondToCall: (Call.Details, CallScreeningService.CallResponse) -> Unit
    )
}
