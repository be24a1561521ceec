/*
 * Persists a remote config in shared preferences as a Gson JSON string and reads it back the same
 * way.
 */
package me.sync.callerid

import android.content.SharedPreferences

import com.google.gson.Gson

import me.sync.callerid.ads.config.RemoteConfig

class RemoteConfigSerializer : PrefItem.PreferenceTypeAdapter<RemoteConfig> {

    override fun read(preferences: SharedPreferences, key: String): RemoteConfig {
        // A missing key gives Gson a null string, which returns null, so the default config is
        // used instead.
        return Gson()
            .fromJson(
                preferences.getString(key, null),
                RemoteConfig::class.java
            )
            ?: RemoteConfig.DEFAULT
    }

    override fun write(key: String, value: RemoteConfig, editor: SharedPreferences.Editor) {
        editor.putString(key, Gson().toJson(value))
    }
}

typealias RemoteConfigPrefConverter = RemoteConfigSerializer
