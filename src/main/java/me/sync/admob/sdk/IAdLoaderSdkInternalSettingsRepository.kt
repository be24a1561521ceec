/*
 * Settings source exposing the ads remote config and whether ads should be displayed.
 */
package me.sync.admob.sdk

interface IAdLoaderSdkInternalSettingsRepository {
    val adsRemoteConfig: IAdsRemoteConfig
    fun shouldDisplayAds(): Boolean
}
