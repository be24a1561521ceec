package me.sync.callerid

import android.content.SharedPreferences

/**
 * Stores a String value; a missing key reads as null.
 */
class StringPrefConverter : PrefItem.PreferenceTypeAdapter<String?> {

    override fun read(preferences: SharedPreferences, key: String): String? = preferences.getString(key, null)

    override fun write(key: String, value: String?, editor: SharedPreferences.Editor) {
        editor.putString(key, value)
    }
}
