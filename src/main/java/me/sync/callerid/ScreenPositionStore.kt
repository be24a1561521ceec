/*
 * Persists two integer positions in shared preferences under separate keys, one for screen off and
 * one for screen on.
 */
package me.sync.callerid

import android.content.SharedPreferences

class ScreenPositionStore(
    private val preference: SharedPreferences
) : VolumeListener {

    override fun setPositionScreenOff(position: Int) {
        // apply commits to memory at once and writes to disk in the background.
        preference.edit()
            .putInt(PREF_KEY_POSITION_SCREEN_OFF, position)
            .apply()
    }

    override fun setPositionScreenOn(position: Int) {
        preference.edit()
            .putInt(PREF_KEY_POSITION_SCREEN_ON, position)
            .apply()
    }

    companion object {
        private const val PREF_KEY_POSITION_SCREEN_OFF = "positionScreenOff"
        private const val PREF_KEY_POSITION_SCREEN_ON = "positionScreenOn"
    }
}
