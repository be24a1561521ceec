package me.sync.callerid

object PendingIntentFlags {

    /**
     * FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE where it exists (see getPendingIntentFlags).
     */
    @JvmStatic
    fun defaultFlags(): Int = getPendingIntentFlags()
}
