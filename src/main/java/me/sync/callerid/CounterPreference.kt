/*
 * Keeps an integer counter in shared preferences under the given key, defaulting to 0. Every
 * method synchronizes on the instance, so the read and write inside increment never interleave
 * with other calls on the same object.
 */
package me.sync.callerid

import android.content.SharedPreferences
import javax.inject.Inject

class CounterPreference @Inject constructor(
    preferences: SharedPreferences,
    name: String
) {
    private val store = PrefItem(
        preferences = preferences,
        key = name,
        adapter = IntPreferenceAccessor(),
        defaultValue = 0
    )

    @Synchronized
    fun reset() {
        store.set(0)
    }

    @Synchronized
    fun get(): Int {
        return store.get()
    }

    @Synchronized
    fun increment() {
        store.set(store.get() + 1)
    }
}
