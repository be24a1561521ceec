package me.sync.callerid

import android.content.SharedPreferences

internal class BooleanPreferenceCodec : PreferenceHelpers.PreferenceTypeAdapter<Any?> {

    override fun readBoolean(prefs: SharedPreferences, key: String): Any? {
        // A missing key reads as false.
        return prefs.getBoolean(key, false)
    }

    override fun writeBoolean(
        key: String,
        value: Any?,
        editor: SharedPreferences.Editor
    ) {
        // A non-Boolean value throws ClassCastException.
        editor.putBoolean(key, value as Boolean)
    }
}
