/*
 * Snapshot of GDPR applicability and whether ads and personalized ads may show.
 */
package me.sync.admob.sdk

data class AdsPrefsConsentState(
    val isGDPR: Boolean,
    val canShowAds: Boolean,
    val canShowPersonalizedAds: Boolean
)
