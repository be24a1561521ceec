/*
 * Keeps one channel id under channelIdKey: the first call builds it from channelKey plus a hash of
 * the current time and stores it, and later calls return the stored id.
 */
package me.sync.callerid

import android.content.SharedPreferences
import kotlin.math.abs

class ChannelIdProvider(
    private val channelKey: String,
    prefs: SharedPreferences,
    channelIdKey: String,
) {
    private val channelIdStore = PrefItem(prefs, channelIdKey, StringPrefConverter(), null)

    /**
     * Synchronized so two threads cannot both find no id and store different ones.
     */
    @Synchronized
    fun getOrCreateChannelId(): String {
        return channelIdStore.get() ?: run {
            val newId = channelKey + "." + abs(System.currentTimeMillis()).hashCode()
            channelIdStore.set(newId)
            newId
        }
    }
}
