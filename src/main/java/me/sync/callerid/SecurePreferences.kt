package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * The secure ("scid") preferences, where the server token lives: androidx.security's
 * EncryptedSharedPreferences under a master key kept in the Android key store. create() throws where
 * the key store is not available; the component then falls back to plain preferences.
 */
object SecurePreferences {
    private const val FILE_NAME = "me.sync.callerid.scid"

    /** The process-wide instance, set once by the component. */
    @Volatile
    var preferences: SharedPreferences? = null

    @JvmStatic
    fun create(context: Context): SharedPreferences = EncryptedSharedPreferences.create(
        context,
        FILE_NAME,
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )
}
