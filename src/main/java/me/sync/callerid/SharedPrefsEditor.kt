package me.sync.callerid

import android.content.SharedPreferences

import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme

internal class SharedPrefsEditor(val preferences: SharedPreferences) {

    init {
        // Reads both color schemes; the values are not kept
        cidLightColorScheme
        cidDarkColorScheme
    }

    /**
     * Created on first use; applyChanges creates it if needed, and apply writes asynchronously.
     */
    private val editor = lazy { preferences.edit() }

    fun applyChanges() {
        editor.value.apply()
    }
}
