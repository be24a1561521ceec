/*
 * A phone state that pairs a call state with an optional number, defaulting to IDLE with no
 * number.
 */
package me.sync.callerid

internal data class TelephonyStateWithNumber(
    val state: CallState = CallState.IDLE,
    val phoneNumber: String? = null
): PhoneStateBase() {

    override fun toString(): String {
        return "TelephonyStateWithNumber(state=$state, phoneNumber=$phoneNumber)"
    }

}
