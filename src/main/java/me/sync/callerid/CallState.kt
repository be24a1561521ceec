package me.sync.callerid

import android.telephony.TelephonyManager

data class CallState(
    val state: Int,
    val subscriptionId: Int,
    val phoneNumber: String?,
) {
    companion object {
        /**
         * Idle state with no subscription (-1) and no number.
         */
        val IDLE = CallState(TelephonyManager.CALL_STATE_IDLE, -1, null)
    }
}
