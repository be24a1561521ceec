/*
 * Describes an ad unit; isNative picks Native or Banner, and inline applies only to banners.
 */
package me.sync.admob.sdk

data class AdUnit(
    val id: String,
    val type: String?,
    val isNative: Boolean,
    val isInline: Boolean,
) {
    val adUnitType: AdUnitType = if (isNative) AdUnitType.Native else AdUnitType.Banner

    val isInlineBanner: Boolean
        get() = !isNative && isInline
}
