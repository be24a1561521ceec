/*
 * Turns a telephony call-state change into the service's CallState model. It logs the raw state
 * name and number, then maps TelephonyManager's int constant to CallState. The result is written,
 * together with the phone number, into phoneCallState.secondaryState, replacing the previous
 * value.
 */
package me.sync.callerid

import android.telephony.TelephonyManager
import me.sync.callerid.calls.debug.Debug

internal class TelephonyCallStateHandler(
    private val service: BaseCallService,
) {
    suspend fun handle(message: CallStateChange) {
        val state = message.state
        val phoneNumber = message.phoneNumber
        // An unrecognized state int shows up as "null" in the log text.
        Debug.Log.v(
            "CallStateService",
            "onTelephonyCallStateChanged: ${
                when (state) {
                    TelephonyManager.CALL_STATE_IDLE -> "CALL_STATE_IDLE"
                    TelephonyManager.CALL_STATE_RINGING -> "CALL_STATE_RINGING"
                    TelephonyManager.CALL_STATE_OFFHOOK -> "CALL_STATE_OFFHOOK"
                    else -> null
                }
            } :: $phoneNumber"
        )

        // For example, CALL_STATE_RINGING becomes CallState.RINGING, and any other int becomes
        // UNKNOWN rather than being skipped.
        service.phoneCallState.secondaryState.value = TelephonyStateWithNumber(
            state = when (state) {
                TelephonyManager.CALL_STATE_IDLE -> CallState.IDLE
                TelephonyManager.CALL_STATE_RINGING -> CallState.RINGING
                TelephonyManager.CALL_STATE_OFFHOOK -> CallState.OFFHOOK
                else -> CallState.UNKNOWN
            },
            phoneNumber = phoneNumber
        )
    }
}
