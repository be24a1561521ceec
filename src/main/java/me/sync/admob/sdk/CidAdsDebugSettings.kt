/*
 * Groups debug switches for real ads and GDPR debug settings.
 */
package me.sync.admob.sdk

data class CidAdsDebugSettings(
    @Deprecated("Used only for debug now")
    val debugAppId: String,
    val useRealAdsOnDebug: Boolean,
    val useGDPRDebugSettings: Boolean,
)
