package me.sync.callerid

/**
 * A setup view whose texts come from the SDK's strings and are filled again on updateTexts.
 */
interface LifecycleView {
    fun updateTexts()
}
