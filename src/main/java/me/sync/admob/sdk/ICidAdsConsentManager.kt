package me.sync.admob.sdk

import android.app.Activity

/**
 * Manages ad consent; each operation has both a callback form and a suspend form.
 */
interface ICidAdsConsentManager {
    /**
     * Helper variable to determine if the app can request ads.
     */
    val canRequestAds: Boolean

    /**
     * Helper variable to determine if the privacy options form is required.
     */
    val isPrivacyOptionsRequired: Boolean

    /**
     * Refreshes consent information for the given activity.
     */
    fun update(activity: Activity, callback: (ConsentResult) -> Unit)

    suspend fun update(activity: Activity): ConsentResult

    fun showPrivacyOptionsForm(activity: Activity, callback: (ConsentResult) -> Unit)
    suspend fun showPrivacyOptionsForm(activity: Activity): ConsentResult

    /**
     * Obtains consent, possibly showing a form in the activity.
     */
    fun getConsent(activity: Activity, callback: (ConsentResult) -> Unit)

    suspend fun getConsent(activity: Activity): ConsentResult

    /**
     * Reports the current consent status.
     */
    val consentStatus: CidConsentStatus
    fun clearDialogRequestStatus()
    fun isConsentFormAvailable(): Boolean
    val privacyOptionsRequirementStatus: CidPrivacyOptionsRequirementStatus
    val consentManagerState: CidAdsConsentManagerState
    /**
     * Clears the stored consent state.
     */
    fun reset()
}
