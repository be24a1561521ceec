package me.sync.callerid

/**
 * Receives a string value each time it changes; null when the value is cleared.
 */
interface StringCallback {
    fun onValue(value: String?)
}
