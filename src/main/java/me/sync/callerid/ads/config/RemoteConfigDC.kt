/*
 * Holds the remote configuration as parsed from JSON by Gson, with each property bound to a
 * snake_case key through its SerializedName annotation. The fields cover ad units, retry counts
 * and delays, permission and overlay modes, analytics limits, retention ad settings and setup
 * screen options. The class only carries values; it has no logic and no defaults of its own.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName
import me.sync.callerid.internal.api.data.AdUnitDC

/**
 * Gson matches JSON keys by the SerializedName value, not by the property name, so a property can
 * be renamed in Kotlin without changing which key it reads. Every property except showInterstitial
 * is nullable, so a key that is absent or null yields null, and any code that reads these values
 * has to pick its own fallback. Being a data class, it compares by value, which means two configs
 * with the same contents are equal.
 */
data class RemoteConfigDC(
    @SerializedName("units") val adUnits: List<AdUnitDC>?,
    @SerializedName("color_mode") val colorMode: String?,
    @SerializedName("retry_on_call_end") val retryOnCallEnd: Boolean?,
    @SerializedName("end_call_retry_count") val retryOnCallEndCount: Int?,
    @SerializedName("general_retry_count") val generalRetryCount: Int?,
    @SerializedName("delay_between_retry_sec") val delayBetweenRetrySec: Int?,
    @SerializedName("contacts_permission_mode") val contactsPermissionMode: String?,
    @SerializedName("phone_state_permission_mode") val phoneStatePermissionMode: String?,
    @SerializedName("ads_after_call_delay") val adsAfterCallDelay: Int?,
    @SerializedName("analytics_frequency") val analyticsFrequency: Int?,
    @SerializedName("analytics_max_count") val analyticsMaxCount: Int?,
    @SerializedName("analytics_max_time") val analyticsMaxTime: Int?,
    @SerializedName("main_screen_ui_mode") val mainScreenUiMode: String?,
    @SerializedName("show_interstitial") val showInterstitial: Boolean,
    @SerializedName("interstitial_ad_unit") val interstitialAdUnit: String?,
    @SerializedName("retention_ad_enabled") val retentionAdEnabled: Boolean?,
    @SerializedName("retention_ad_percentage") val retentionAdPercentage: Int?,
    @SerializedName("retention_button_color") val retentionButtonColor: String?,
    @SerializedName("retention_timer_time") val retentionTimerTime: Int?,
    @SerializedName("has_close_setup_confirm_dialog") val hasCloseSetupConfirmDialog: Boolean?,
    @SerializedName("permissions_overlay_mode") val permissionsOverlayMode: String?,
    @SerializedName("permissions_overlay_delay_mils") val permissionsOverlayDelayMils: Long?,
    @SerializedName("use_x_as_setup_back_button") val useXAsSetupBackButton: Boolean?,
    @SerializedName("setup_close_button_show_delay") val setupCloseButtonShowDelay: Int?,
    @SerializedName("interstitial_preload_enabled") val interstitialPreloadEnabled: Boolean?,
    @SerializedName("interstitial_retry_delay") val interstitialRetryDelayMls: Int?,
)
