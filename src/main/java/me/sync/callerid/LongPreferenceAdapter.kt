/*
 * Reads and writes Long preferences for PrefItem; a missing key reads as 0, and write only stages
 * the value on the editor.
 */
package me.sync.callerid

import android.content.SharedPreferences

class LongPreferenceAdapter : PrefItem.PreferenceTypeAdapter<Long> {

    override fun read(preferences: SharedPreferences, key: String): Long = preferences.getLong(key, 0)

    override fun write(key: String, value: Long, editor: SharedPreferences.Editor) {
        editor.putLong(key, value)
    }
}

typealias LongPrefConverter = LongPreferenceAdapter
