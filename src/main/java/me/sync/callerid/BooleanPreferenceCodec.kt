/*
 * Reads and writes Boolean values in SharedPreferences for PrefItem. A key that is missing reads
 * as false.
 */
package me.sync.callerid

import android.content.SharedPreferences

internal class BooleanPreferenceCodec : PrefItem.PreferenceTypeAdapter<Boolean> {

    override fun read(prefs: SharedPreferences, key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    override fun write(
        key: String,
        value: Boolean,
        editor: SharedPreferences.Editor
    ) {
        editor.putBoolean(key, value)
    }
}

/**
 * Alias, so the same adapter can be used under the converter name.
 */
internal typealias BooleanPrefConverter = BooleanPreferenceCodec
