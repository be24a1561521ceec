/*
 * Turns SharedPreferences change callbacks into cold flows, where each collection registers its
 * own listener until the collector cancels. observeChanges emits a bare signal per change, while
 * observeValues emits the changed key with its current value, typed by runtime class.
 */
package me.sync.callerid.calls.flow

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import me.sync.callerid.calls.debug.Debug

object SharedPrefsFlow {

    const val TAG = "SharedPrefsFlow"

    /**
     * Keeps a strong reference to each listener while its flow is collected, because
     * SharedPreferences holds listeners only weakly.
     */
    internal val listenerSet = CidIterableSet<OnSharedPreferenceChangeListener>()

    /**
     * Any Set is taken as a string set, and any other class throws.
     */
    private fun getType(value: Any): PrefType =
        when (value) {
            is String -> PrefType.String
            is Set<*> -> PrefType.StringSet
            is Int -> PrefType.Int
            is Long -> PrefType.Long
            is Float -> PrefType.Float
            is Boolean -> PrefType.Boolean
            else -> throw IllegalStateException()
        }

    /**
     * A missing value, as after removal, gives none(key).
     */
    internal fun valueOf(key: String?, value: Any?): PrefValue =
        value?.let { PrefValue.some(key, getType(it), value) } ?: PrefValue.none(key)

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeChanges(prefs: SharedPreferences): Flow<Any> =
        callbackFlow {
            val listener = OnSharedPreferenceChangeListener { _, _ ->
                Debug.Log.v(TAG, "observeChanges: NEXT")
                // trySend never blocks the callback; a signal is dropped when the buffer is full.
                trySend(Any())
            }

            Debug.Log.v(TAG, "registerOnSharedPreferenceChangeListener")
            prefs.registerOnSharedPreferenceChangeListener(listener)
            listenerSet.add(listener)
            // On cancel, unregisters the listener and drops its reference.
            awaitClose {
                Debug.Log.v(TAG, "unregisterOnSharedPreferenceChangeListener")
                prefs.unregisterOnSharedPreferenceChangeListener(listener)
                listenerSet.remove(listener)
            }
        }

    internal fun observeValues(prefs: SharedPreferences): Flow<PrefValue> =
        callbackFlow {
            val listener = OnSharedPreferenceChangeListener { changedPrefs, key ->
                trySend(valueOf(key, changedPrefs.all[key]))
            }

            prefs.registerOnSharedPreferenceChangeListener(listener)
            listenerSet.add(listener)
            awaitClose {
                prefs.unregisterOnSharedPreferenceChangeListener(listener)
                listenerSet.remove(listener)
            }
        }
}
