/*
 * Gathers facts about the device and the host app into one ClientInfo: country, hashed advertising
 * ID, OS and build fields, carrier, language and app version. The singleton provider builds that
 * ClientInfo lazily through deviceInfo, so every caller shares one snapshot. ClientInfo reads the
 * carrier through the provider's private helper. An extension also exposes the settings' remote
 * config as setupSettings.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.pm.PackageInfoCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import me.sync.admob.sdk.Country
import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CallerIdSdk
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeviceInfoProvider @Inject constructor(
    private val context: Context,
    val settings: SdkSettingsRepository,
) {
    /**
     * Every field is read once on construction, so values like language or carrier reflect the
     * moment the first ClientInfo was built.
     */
    inner class ClientInfo {
        val country = Country(context).get()
        /**
         * Unlike the other fields, this one is lazy, so the advertising ID lookup runs only when
         * it is first read. The ID is sent as a SHA-1 hex digest, and any failure is logged and
         * yields null.
         */
        val advertisingId = lazy {
            try {
                AdvertisingIdClient.getAdvertisingIdInfo(context).id?.let { it.sha1Hex() }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
        val sdkVersion = CallerIdSdk.getVersion(context)
        val packageName = context.packageName
        val os = "android"
        val osVersion = Build.VERSION.RELEASE
        val brand: String = Build.BRAND
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        val carrier: String? = getCarrierName()
        val language: String = Locale.getDefault().language
        val appVersion: String
        val appVersionCode: String
        val sdkProperties get() = this@DeviceInfoProvider

        init {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A missing versionName becomes the literal text NULL, so the field stays non-null.
            appVersion = pInfo.versionName ?: "NULL"
            appVersionCode = pInfo.let { PackageInfoCompat.getLongVersionCode(it) }.toString()
        }
    }

    val deviceInfo: Lazy<ClientInfo> = lazy {
        ClientInfo()
    }

    /**
     * Returns null instead of throwing when the telephony service cannot be obtained or the lookup
     * fails.
     */
    private fun getCarrierName(): String? {
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            manager.networkOperatorName
        } catch (t: Throwable) {
            Debug.Log.e("DeviceInfo", "Failed to get carrier", t)
            null
        }
    }
}

/**
 * The setup settings of the remote config, as stored in the settings now.
 */
val SdkSettingsRepository.setupSettings: RemoteConfig
    get() = remoteConfig
