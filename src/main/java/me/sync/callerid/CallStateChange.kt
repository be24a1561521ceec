package me.sync.callerid

/**
 * One telephony call-state change as the monitors report it: the TelephonyManager.CALL_STATE_*
 * value, the subscription (-1 when unknown) and the number, when the platform gave one.
 */
typealias CallStateChange = CallState
