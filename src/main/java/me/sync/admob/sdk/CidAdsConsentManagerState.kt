/*
 * Holds a snapshot of consent flags plus the consent and privacy-options statuses as library
 * enums.
 */
package me.sync.admob.sdk

data class CidAdsConsentManagerState(
    val canRequestAds: Boolean,
    val isConsentFormAvailable: Boolean,
    val isPrivacyOptionsRequired: Boolean,
    val consentStatus: CidConsentStatus,
    val privacyOptionsRequirementStatus: CidPrivacyOptionsRequirementStatus,
)
