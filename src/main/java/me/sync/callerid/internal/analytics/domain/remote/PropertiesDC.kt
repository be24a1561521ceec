package me.sync.callerid.internal.analytics.domain.remote

import com.google.gson.annotations.SerializedName

/**
 * Device and app properties attached once to each analytics batch, with SerializedName giving the
 * snake_case JSON keys. Only deviceUuid, carrier and country are nullable; with Gson's default
 * settings those keys are left out when null. abTestVariants holds the "::"-separated settings
 * string built by PropertiesMapper.
 */
data class PropertiesDC(
    @SerializedName("sdk_user_id")
    val deviceUuid: String?,
    @SerializedName("sdk_version")
    val sdkVersion: String,
    @SerializedName("app_version_code")
    val appVersionCode: String,
    @SerializedName("package_name")
    val packageName: String,
    @SerializedName("app_version_name")
    val appVersionName: String,
    @SerializedName("device_os_name")
    val osName: String,
    @SerializedName("device_os_version")
    val osVersion: String,
    @SerializedName("device_brand")
    val brand: String,
    @SerializedName("device_manufacturer")
    val manufacturer: String,
    @SerializedName("device_model")
    val model: String,
    @SerializedName("device_carrier")
    val carrier: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("language")
    val language: String,
    @SerializedName("ab_test_variants")
    val abTestVariants: String,
)
