package me.sync.callerid

import android.content.SharedPreferences

import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.toJson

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

    /**
     * Each assignment stores the scheme as JSON under the key SdkTheme.resolveColorScheme reads;
     * nothing is written until applyChanges.
     */
    var lightColorScheme: CidColorScheme = cidLightColorScheme
        set(value) {
            field = value
            editor.value.putString("color_scheme_light", value.toJson())
        }

    var darkColorScheme: CidColorScheme = cidDarkColorScheme
        set(value) {
            field = value
            editor.value.putString("color_scheme_dark", value.toJson())
        }

    fun applyChanges() {
        editor.value.apply()
    }
}
