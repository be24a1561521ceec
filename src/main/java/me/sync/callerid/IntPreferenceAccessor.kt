/*
 * Reads and writes Int values in SharedPreferences for PrefItem. A missing key reads as 0, the
 * same as a stored 0.
 */
package me.sync.callerid

import android.content.SharedPreferences

internal class IntPreferenceAccessor : PrefItem.PreferenceTypeAdapter<Int> {

    override fun read(prefs: SharedPreferences, key: String): Int {
        return prefs.getInt(key, 0)
    }

    override fun write(key: String, value: Int, editor: SharedPreferences.Editor) {
        editor.putInt(key, value.toInt())
    }

}
