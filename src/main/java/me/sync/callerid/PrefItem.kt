/*
 * Wraps one `SharedPreferences` key with a typed adapter and a fallback value.
 */
package me.sync.callerid

import android.content.SharedPreferences
import androidx.core.content.edit

class PrefItem<Model>(
  val preferences: SharedPreferences,
  val key: String,
  val adapter: PreferenceTypeAdapter<Model>,
  val defaultValue: Model
) {

  /**
   * Returns the default when the key is absent or the adapter reads null.
   */
  @Synchronized
  fun get(): Model = if (!preferences.contains(key)) {
    defaultValue
  } else {
    adapter.read(preferences, key) ?: defaultValue
  }

  @Synchronized
  fun set(value: Model) {
    preferences.edit {
      // Storing null removes the key, so the next `get` returns the default.
      if (value == null) {
        remove(key)
      } else {
        adapter.write(key, value, this)
      }
    }
  }

  interface PreferenceTypeAdapter<T> {
    fun write(
      key: String,
      value: T,
      editor: SharedPreferences.Editor
    )

    fun read(
      preferences: SharedPreferences,
      key: String
    ): T?
  }
}
