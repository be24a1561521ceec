/*
 * Helpers for ad setup that decide GDPR handling and whether test-device configuration applies.
 * They also build the test device id list and check whether the SDK app id chosen by
 * CidAdConstants differs from the one AppUtils reads.
 */
package me.sync.admob.sdk

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale
import me.sync.admob.common.AppUtils
import me.sync.admob.common.Debug

internal object Ads {

    private const val ADS_KEY = "com.google.android.gms.ads.APPLICATION_ID"

    /**
     * A true from the context check wins. Null or false falls back to true only in debug mode with
     * useGDPRDebugSettings.
     */
    fun isGdprCountry(context: Context) =
        context.isGdprCountry()?.takeIf {
            it
        } ?: (Debug.isDebugMode && ICidAdsInitializer.useGDPRDebugSettings)

    /**
     * && binds tighter than ||: true in debug with real ads enabled, or in release with the test
     * device flag set.
     */
    fun shouldSetupTestDeviceConfiguration() =
        Debug.isDebugMode && ICidAdsInitializer.useRealAdsOnDebug ||
                !Debug.isDebugMode && ICidAdsInitializer.useTestDeviceOnRelease

    // Upper-case hex MD5 of the Android ID.
    fun getDeviceIdForAdMobTestAds(context: Context): String? {
        val androidId =
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

        // Any failure here, including a null Android ID, is logged and the method returns null.
        try {
            val digest = MessageDigest.getInstance("MD5")
            val messageDigest = digest.digest(androidId.toByteArray())
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // OR with 0x100 forces three hex digits, so substring(1, 3) keeps two: byte 0x0A
                // becomes "10a", then "0a".
                val h = Integer.toHexString(aMessageDigest.toInt() and 0xFF or 0x100)
                hexString.append(h.substring(1, 3))
            }
            return hexString.toString().uppercase(Locale.US)
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
        return null
    }

    /**
     * listOfNotNull drops the computed id when it could not be produced.
     */
    fun getTestDeviceIds(context: Context) =
        listOfNotNull(
            "B3EEABB8EE11C2BE770B684D95219ECB",
            getDeviceIdForAdMobTestAds(context)
        )

    fun isDifferentAppId(context: Context): Boolean {
        return CidAdConstants.getSdkAppId(context) != AppUtils.readApplicationId(context)
    }
}
