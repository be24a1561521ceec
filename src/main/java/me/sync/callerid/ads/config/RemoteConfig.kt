/*
 * Holds remote settings for colour mode, permission requests, the setup screen and ad behaviour,
 * each filled from the JSON key named in its SerializedName annotation. Properties marked override
 * satisfy IAdsRemoteConfig, so code holding only that interface sees the retry, after-call delay,
 * interstitial, retention and close-dialog settings. The remaining properties are reachable only
 * through RemoteConfig itself. DEFAULT supplies a complete instance with every constructor
 * parameter set.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName
import me.sync.admob.sdk.IAdsRemoteConfig
import me.sync.callerid.ContactsPermissionMode
import me.sync.callerid.ForceColorMode
import me.sync.callerid.PermissionsOverlayMode
import me.sync.callerid.PhoneStatePermissionMode
import me.sync.callerid.SetupFlowType

/**
 * JSON keys differ from property names in two places: "isPermissionsOverlayShown" fills the enum
 * permissionsOverlayMode and "interstitialRetryDelay" fills interstitialRetryDelayMls. Renaming a
 * property therefore leaves the wire format intact, but changing a key breaks matching with the
 * server JSON.
 */
data class RemoteConfig(
    @SerializedName("forceColorMode") val forceColorMode: ForceColorMode,
    @SerializedName("retryOnCallEnd") override val retryOnCallEnd: Boolean,
    @SerializedName("generalRetryCount") override val generalRetryCount: Int,
    @SerializedName("delayBetweenRetrySec") override val delayBetweenRetrySec: Int,
    @SerializedName("retryOnCallEndCount") override val retryOnCallEndCount: Int,
    @SerializedName("adsAfterCallDelay") override val adsAfterCallDelay: Int,
    @SerializedName("analyticsFrequency") val analyticsFrequency: Int?,
    @SerializedName("analyticsMaxCount") val analyticsMaxCount: Int?,
    @SerializedName("analyticsMaxTime") val analyticsMaxTime: Int?,
    @SerializedName("contactsPermissionMode") val contactsPermissionMode: ContactsPermissionMode,
    @SerializedName("phoneStatePermissionMode") val phoneStatePermissionMode: PhoneStatePermissionMode,
    @SerializedName("showInterstitial") override val showInterstitial: Boolean,
    @SerializedName("interstitialAdUnit") override val interstitialAdUnit: String?,
    @SerializedName("retentionAdEnabled") override val retentionAdEnabled: Boolean?,
    @SerializedName("retentionAdPercentage") override val retentionAdPercentage: Int?,
    @SerializedName("retentionButtonColor") override val retentionButtonColor: String?,
    @SerializedName("retentionTimerTime") override val retentionTimerTime: Int?,
    @SerializedName("showCloseSetupConfirmationDialog") override val showCloseSetupConfirmationDialog: Boolean,
    @SerializedName("mainScreenUiMode") val mainScreenUiMode: SetupFlowType,
    @SerializedName("useXAsSetupBackButton") val useXAsSetupBackButton: Boolean,
    @SerializedName("setupCloseButtonShowDelay") val setupCloseButtonShowDelay: Int?,
    @SerializedName("isPermissionsOverlayShown") val permissionsOverlayMode: PermissionsOverlayMode,
    @SerializedName("permissionsOverlayDelayMils") val permissionsOverlayDelayMils: Long,
    @SerializedName("interstitialPreloadEnabled") val interstitialPreloadEnabled: Boolean?,
    @SerializedName("interstitialRetryDelay") val interstitialRetryDelayMls: Int?,
) : IAdsRemoteConfig {
    // The companion holds a single shared DEFAULT; because every property is a val, variants can
    // be made with the data class copy() without altering it.
    companion object {
        /**
         * Leaves the interstitial ad unit and all four retention settings null, while the
         * analytics, close-button delay, preload and retry-delay fields get non-null values;
         * interstitials are off and both permission modes are DoNotRequest.
         */
        val DEFAULT = RemoteConfig(
            ForceColorMode.SYSTEM,
            retryOnCallEnd = false,
            generalRetryCount = 2,
            delayBetweenRetrySec = 5,
            retryOnCallEndCount = 2,
            adsAfterCallDelay = 2000,
            analyticsFrequency = 300,
            analyticsMaxCount = 1000,
            analyticsMaxTime = 31536000,
            contactsPermissionMode = ContactsPermissionMode.DoNotRequest,
            phoneStatePermissionMode = PhoneStatePermissionMode.DoNotRequest,
            showInterstitial = false,
            interstitialAdUnit =  null,
            retentionAdEnabled = null,
            retentionAdPercentage = null,
            retentionButtonColor = null,
            retentionTimerTime = null,
            showCloseSetupConfirmationDialog = false,
            mainScreenUiMode = SetupFlowType.Default,
            useXAsSetupBackButton = true,
            setupCloseButtonShowDelay = 5,
            permissionsOverlayMode = PermissionsOverlayMode.Small,
            permissionsOverlayDelayMils = 600,
            interstitialPreloadEnabled = true,
            interstitialRetryDelayMls = 10000,
        )
    }
}
