package me.sync.callerid

/**
 * Keeps where the user dragged the caller-ID overlay, separately for a screen that was on and one
 * that was off when the call came.
 */
interface VolumeListener {
    fun setPositionScreenOff(position: Int)

    fun setPositionScreenOn(position: Int)
}
