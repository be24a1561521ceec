package me.sync.callerid

import android.content.SharedPreferences

internal class IntPreferenceAccessor : PreferenceTypeAdapter {

    override fun readInt(prefs: SharedPreferences, key: String): Number {
        return prefs.getInt(key, 0)
    }

    override fun writeInt(key: String, value: Number, editor: SharedPreferences.Editor) {
        editor.putInt(key, value.toInt())
    }

}
