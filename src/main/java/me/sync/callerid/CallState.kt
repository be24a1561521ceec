/*
 * Holds a telephony call state code with a subscription id and a phone number; the shared
 * constants carry subscription id -1 and a null number, and UNKNOWN also uses state -1.
 */
package me.sync.callerid

import android.telephony.TelephonyManager

data class CallState(
    val state: Int,
    val subscriptionId: Int,
    val phoneNumber: String?,
) {
    companion object {
        val IDLE = CallState(TelephonyManager.CALL_STATE_IDLE, -1, null)
        val RINGING = CallState(TelephonyManager.CALL_STATE_RINGING, -1, null)
        val OFFHOOK = CallState(TelephonyManager.CALL_STATE_OFFHOOK, -1, null)

        /** A state code TelephonyManager does not define. */
        val UNKNOWN = CallState(-1, -1, null)
    }
}
