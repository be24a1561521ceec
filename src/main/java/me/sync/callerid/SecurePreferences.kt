package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.nio.ByteBuffer
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * The secure ("scid") preferences, where the server token lives: a SharedPreferences file whose
 * values are encrypted with AES-GCM under a key kept in the Android key store. Keys stay readable,
 * so contains() and change listeners work as usual. create() throws where the key store is not
 * available; the component then falls back to plain preferences.
 */
class SecurePreferences private constructor(
    private val prefs: SharedPreferences,
    private val key: SecretKey,
) : SharedPreferences {

    private fun encrypt(type: Char, value: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val iv = cipher.iv
        val data = cipher.doFinal((type + value).toByteArray(Charsets.UTF_8))
        val out = ByteBuffer.allocate(1 + iv.size + data.size).put(iv.size.toByte()).put(iv).put(data).array()
        return Base64.encodeToString(out, Base64.NO_WRAP)
    }

    /** Returns the stored type tag followed by the value, or null when nothing is stored. */
    private fun decrypt(stored: String?): String? {
        if (stored == null) return null
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val ivSize = bytes[0].toInt()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 1, ivSize))
        return String(cipher.doFinal(bytes, 1 + ivSize, bytes.size - 1 - ivSize), Charsets.UTF_8)
    }

    private fun read(key: String, type: Char): String? =
        decrypt(prefs.getString(key, null))?.takeIf { it.firstOrNull() == type }?.substring(1)

    override fun getAll(): MutableMap<String, *> =
        prefs.all.keys.associateWith { key -> decode(decrypt(prefs.getString(key, null))) }.toMutableMap()

    private fun decode(value: String?): Any? = when (value?.firstOrNull()) {
        TYPE_STRING -> value.substring(1)
        TYPE_INT -> value.substring(1).toInt()
        TYPE_LONG -> value.substring(1).toLong()
        TYPE_FLOAT -> value.substring(1).toFloat()
        TYPE_BOOLEAN -> value.substring(1).toBoolean()
        TYPE_SET -> value.substring(1).split(SET_SEPARATOR).filter { it.isNotEmpty() }.toMutableSet()
        else -> null
    }

    override fun getString(key: String, defValue: String?): String? = read(key, TYPE_STRING) ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        read(key, TYPE_SET)?.let { decode(TYPE_SET + it) as MutableSet<String> } ?: defValues

    override fun getInt(key: String, defValue: Int): Int = read(key, TYPE_INT)?.toInt() ?: defValue

    override fun getLong(key: String, defValue: Long): Long = read(key, TYPE_LONG)?.toLong() ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = read(key, TYPE_FLOAT)?.toFloat() ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        read(key, TYPE_BOOLEAN)?.toBoolean() ?: defValue

    override fun contains(key: String): Boolean = prefs.contains(key)

    override fun edit(): SharedPreferences.Editor = Editor(prefs.edit())

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) = prefs.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) = prefs.unregisterOnSharedPreferenceChangeListener(listener)

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {
        private fun put(key: String, type: Char, value: String?): SharedPreferences.Editor = apply {
            if (value == null) editor.remove(key) else editor.putString(key, encrypt(type, value))
        }

        override fun putString(key: String, value: String?) = put(key, TYPE_STRING, value)

        override fun putStringSet(key: String, values: MutableSet<String>?) =
            put(key, TYPE_SET, values?.joinToString(SET_SEPARATOR))

        override fun putInt(key: String, value: Int) = put(key, TYPE_INT, value.toString())

        override fun putLong(key: String, value: Long) = put(key, TYPE_LONG, value.toString())

        override fun putFloat(key: String, value: Float) = put(key, TYPE_FLOAT, value.toString())

        override fun putBoolean(key: String, value: Boolean) = put(key, TYPE_BOOLEAN, value.toString())

        override fun remove(key: String): SharedPreferences.Editor = apply { editor.remove(key) }

        override fun clear(): SharedPreferences.Editor = apply { editor.clear() }

        override fun commit(): Boolean = editor.commit()

        override fun apply() = editor.apply()
    }

    companion object {
        private const val FILE_NAME = "me.sync.callerid.scid"
        private const val KEY_STORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "me.sync.callerid.scid.key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val TAG_BITS = 128
        private const val SET_SEPARATOR = "\u0000"
        private const val TYPE_STRING = 's'
        private const val TYPE_SET = 'S'
        private const val TYPE_INT = 'i'
        private const val TYPE_LONG = 'l'
        private const val TYPE_FLOAT = 'f'
        private const val TYPE_BOOLEAN = 'b'

        /** The process-wide instance, set once by the component. */
        @Volatile
        var preferences: SharedPreferences? = null

        @JvmStatic
        fun create(context: Context): SharedPreferences {
            val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
            val key = (keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)?.secretKey
                ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE).run {
                    init(
                        KeyGenParameterSpec.Builder(
                            KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                        )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setKeySize(256)
                            .build()
                    )
                    generateKey()
                }
            return SecurePreferences(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key)
        }
    }
}
