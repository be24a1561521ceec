package me.sync.callerid

/**
 * Pairs a call state, IDLE by default, with an optional phone number.
 */
internal data class PhoneStateWithNumber(
    val phoneState: CallScreenHelper.CallState = CallScreenHelper.CallState.IDLE,
    val phoneNumber: String? = null
) : PhoneStateBase()
