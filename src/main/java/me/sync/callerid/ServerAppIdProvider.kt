/*
 * Supplies the server app id. It prefers a non-blank value already cached in AppConfig, and
 * otherwise looks it up under a fixed meta key through ErrorLogger.getFromMeta, caching any
 * non-null value it finds.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.PackageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ServerAppIdProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Synchronized so that the check, the lookup and the write to the shared cache are not
     * interleaved between callers of this provider.
     */
    @Synchronized
    @Throws(PackageManager.NameNotFoundException::class)
    fun getServerAppId(): String? {
        val inMemory = AppConfig.cachedLookupKey.nullIfBlank()
        if (inMemory != null) {
            return inMemory
        }
        val fromMeta = ErrorLogger.getFromMeta(context, "me.sync.caller_id_sdk.SERVER_APP_ID")
        if (fromMeta != null) {
            AppConfig.cachedLookupKey = fromMeta
        }
        return fromMeta
    }

    @Synchronized
    @Throws(PackageManager.NameNotFoundException::class)
    fun ensureServerAppId(appIdFromPrefs: String?) {
        // A non-null preferences value skips the lookup entirely. Otherwise the lookup runs only
        // for its caching side effect, and its return value is discarded.
        if (appIdFromPrefs != null) return
        getServerAppId()
    }
}
