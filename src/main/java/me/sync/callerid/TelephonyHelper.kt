package me.sync.callerid

/**
 * Ends the ongoing call; true when the platform was asked to end it.
 */
interface TelephonyHelper {
    fun endCall(): Boolean
}
