package me.sync.callerid

/**
 * Whether the spam blocker is hidden for the day, and the switch that hides it.
 */
interface StateController {
    fun isSpamBlockerHidden(): Boolean

    fun clearHiddenStatus()

    fun hideSpamBlocker()
}
