/*
 * Treats the user as registered whenever the injected preferences contain the server token key,
 * whatever value it holds.
 */
package me.sync.callerid

import android.content.SharedPreferences

import javax.inject.Inject
import javax.inject.Named

class IsRegisteredUseCase @Inject constructor(
    @Named("scid")
    private val preferences: SharedPreferences,
) {
    fun hasStoredKey(): Boolean {
        return preferences.contains(PreferenceKeys.SERVER_TOKEN)
    }

    fun isRegistered(): Boolean = hasStoredKey()
}
