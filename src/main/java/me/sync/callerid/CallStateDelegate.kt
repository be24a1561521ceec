package me.sync.callerid

/**
 * Holds per-call state that is dropped when the call-state service closes.
 */
interface CallStateDelegate {
    fun clear()
}
