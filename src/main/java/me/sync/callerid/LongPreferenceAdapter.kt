package me.sync.callerid

import android.content.SharedPreferences

class LongPreferenceAdapter : PreferenceHelpers.PreferenceAdapter {

    /**
     * Missing keys read as 0.
     */
    override fun read(preferences: SharedPreferences, key: String): Any = preferences.getLong(key, 0)

    override fun write(key: String, value: Any, editor: SharedPreferences.Editor) {
        // Any Number type is accepted and narrowed to Long, so an Int value stored here is read
        // back as Long.
        val longVal = (value as Number).toLong()
        editor.putLong(key, longVal)
    }
}
