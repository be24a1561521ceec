/*
 * Wraps the User Messaging Platform consent SDK: getters read the app-wide ConsentInformation, and
 * getConsent, update and showPrivacyOptionsForm run consent requests that finish in one
 * ConsentResult callback. getConsent refreshes consent info, then loads and shows the form on the
 * given activity, or, if that activity is destroyed, loads a form with the application context and
 * shows it on whatever activity ActiveActivity supplies. initAdsIfAllowed runs at the start of
 * getConsent and on each outcome except the privacy options form, so ads start as soon as consent
 * or region permits. The requestInProgress flag is set once consent info arrives and is cleared on
 * each form outcome or by clearDialogRequestStatus.
 */
package me.sync.admob.ads.consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import me.sync.admob.common.ActiveActivity
import me.sync.admob.common.Debug
import me.sync.admob.sdk.ActivityDestroyedException
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.CidAdsConsentManagerState
import me.sync.admob.sdk.CidConsentStatus
import me.sync.admob.sdk.CidPrivacyOptionsRequirementStatus
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.RequestConsentInProgressException

/**
 * Hilt keeps one instance, so requestInProgress is shared by every caller; adInitializer is a
 * Provider, resolved only when initAdsIfAllowed calls get().
 */
@Singleton
internal class CidAdsConsentManager @Inject constructor(
    @ApplicationContext
    val context: Context,
    private val adInitializer: Provider<ICidAdsInitializer>,
    private val activeActivity: ActiveActivity,
) : ICidAdsConsentManager {

    companion object {
        const val TAG = "CidAdsConsentManager"

        /**
         * The under-age tag is always false; debug settings are attached only when Ads asks for
         * test device setup and supplies at least one test device id.
         */
        private fun buildRequestParameters(
            activity: Activity,
        ): ConsentRequestParameters {
            val paramBuilder = ConsentRequestParameters.Builder()
            paramBuilder.setTagForUnderAgeOfConsent(false)

            if (Ads.shouldSetupTestDeviceConfiguration()) {
                val testDeviceIds = Ads.getTestDeviceIds(activity)
                // An empty id list gives null, so no debug settings are set and the request
                // behaves like a production one.
                val debugSettings = if (testDeviceIds.isNotEmpty()) {
                    val debugSettingBuilder = ConsentDebugSettings.Builder(activity)
                        .apply {
                            // Forcing the EEA debug geography makes test devices get the form as
                            // if they were in the EEA, only while useGDPRDebugSettings is on.
                            if (ICidAdsInitializer.useGDPRDebugSettings) {
                                setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            }
                            for (id in testDeviceIds) {
                                addTestDeviceHashedId(id)
                            }
                        }

                    debugSettingBuilder.build()
                } else {
                    null
                }

                if (debugSettings != null) {
                    paramBuilder.setConsentDebugSettings(debugSettings)
                }
            }

            return paramBuilder.build()
        }
    }

    /**
     * Each getter fetches ConsentInformation afresh, so it reports what the SDK stored from its
     * latest info update; nothing is cached here.
     */
    override val canRequestAds: Boolean
        get() = UserMessagingPlatform.getConsentInformation(context).canRequestAds()

    /**
     * Bundles the same values the separate getters give into one snapshot, with
     * isPrivacyOptionsRequired true only for the REQUIRED status.
     */
    override val consentManagerState: CidAdsConsentManagerState
        get() {
            val consentInformation = UserMessagingPlatform.getConsentInformation(context)
            return CidAdsConsentManagerState(
                canRequestAds = consentInformation.canRequestAds(),
                isConsentFormAvailable = consentInformation.isConsentFormAvailable(),
                isPrivacyOptionsRequired = consentInformation.privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED,
                consentStatus = CidConsentStatus.status(consentInformation.consentStatus),
                privacyOptionsRequirementStatus =
                    CidPrivacyOptionsRequirementStatus.status(
                        consentInformation.privacyOptionsRequirementStatus,
                    ),
            )
        }

    override val consentStatus: CidConsentStatus
        get() {
            val consentInformation = UserMessagingPlatform.getConsentInformation(context)

            return CidConsentStatus.status(consentInformation.consentStatus)
        }

    override val privacyOptionsRequirementStatus: CidPrivacyOptionsRequirementStatus
        get() {
            val consentInformation = UserMessagingPlatform.getConsentInformation(context)
            return CidPrivacyOptionsRequirementStatus
                .status(consentInformation.privacyOptionsRequirementStatus)
        }

    override fun isConsentFormAvailable(): Boolean {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        return consentInformation.isConsentFormAvailable()
    }

    override val isPrivacyOptionsRequired: Boolean
        get() {
            val consentInformation = UserMessagingPlatform.getConsentInformation(context)
            return consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        }

    /**
     * True from a successful consent info update in getConsent until a form outcome or
     * clearDialogRequestStatus; while true, getConsent fails fast.
     */
    var requestInProgress = false

    /**
     * Ignored outside debug mode; otherwise the SDK's stored consent is cleared and the next
     * request starts from unknown status.
     */
    override fun reset() {
        Debug.debugLog.logDebug(TAG, "reset")
        if (!Debug.isDebugMode()) {
            Debug.debugLog.logDebug(TAG, "reset not debug -> canceled")
            return
        }

        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentInformation.reset()
    }

    /**
     * Success callback of getConsent's info update; ads may already start from updated consent
     * before any form is shown.
     */
    private fun onConsentInfoUpdated(
        activity: Activity,
        callback: (ConsentResult) -> Unit,
    ) {
        Debug.debugLog.logDebug(TAG, "getConsent request: done")
        initAdsIfAllowed()

        requestInProgress = true

        // A destroyed activity cannot host a form, so that branch loads the form with the
        // application context and later shows it on the active activity.
        val activityDestroyed = activity.isDestroyed

        if (!activityDestroyed) {
            UserMessagingPlatform
                .loadAndShowConsentFormIfRequired(activity) { loadAndShowError: FormError? ->
                    onLoadAndShowFormError(callback, loadAndShowError)
                }
        } else {
            Debug.debugLog.logDebug(TAG, "getConsent activity: destroyed")
            UserMessagingPlatform.loadConsentForm(
                context,
                { consentForm: ConsentForm ->
                    onConsentFormLoaded(callback, consentForm)
                },
                { formError: FormError? ->
                    onLoadConsentFormError(callback, formError)
                })
        }
    }

    /**
     * Whatever the FormError, the caller gets ActivityDestroyedException, since this path only
     * runs after the original activity was gone.
     */
    private fun onLoadConsentFormError(
        callback: (ConsentResult) -> Unit,
        formError: FormError?,
    ) {
        Debug.debugLog.logDebug(TAG, "loadAndShow: -> loadConsentForm error : =$formError")
        requestInProgress = false
        initAdsIfAllowed()

        callback(ConsentResult.Error(error = ActivityDestroyedException))
    }

    /**
     * The form is then shown through loadAndShowConsentFormIfRequired on the currently active
     * activity, so it appears only if the SDK still requires it.
     */
    private fun onConsentFormLoaded(
        callback: (ConsentResult) -> Unit,
        consentForm: ConsentForm,
    ) {
        Debug.debugLog.logDebug(TAG, "loadAndShow: -> loadConsentForm result : =$consentForm")

        val activity = activeActivity.getActivity()
        if (activity != null) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowErrorResult: FormError? ->
                onConsentFormError(callback, loadAndShowErrorResult)
            }
        } else {
            // With no active activity the request ends like a failed load: flag cleared, ads
            // checked, ActivityDestroyedException reported.
            requestInProgress = false
            initAdsIfAllowed()

            callback(ConsentResult.Error(error = ActivityDestroyedException))
        }
    }

    /**
     * Ends the fallback path; the nullable FormError goes to ConsentResult.result, where null
     * means the form finished or was not needed.
     */
    private fun onConsentFormError(
        callback: (ConsentResult) -> Unit,
        loadAndShowErrorResult: FormError?,
    ) {
        Debug.debugLog.logDebug(TAG, "loadConsentForm : loadAndShow: error =$loadAndShowErrorResult")
        requestInProgress = false
        initAdsIfAllowed()

        callback(ConsentResult.result(loadAndShowErrorResult))
    }

    /**
     * Ends the normal path, where the original activity was still alive, the same way as
     * onConsentFormError.
     */
    private fun onLoadAndShowFormError(
        callback: (ConsentResult) -> Unit,
        loadAndShowError: FormError?,
    ) {
        Debug.debugLog.logDebug(TAG, "loadAndShow: error =$loadAndShowError")

        requestInProgress = false
        initAdsIfAllowed()

        callback(ConsentResult.result(loadAndShowError))
    }

    /**
     * Starts the ad SDK when consent allows ads or the device is outside a GDPR country; e.g.
     * canRequestAds false but non-GDPR still initialises.
     */
    private fun initAdsIfAllowed() {
        if (canRequestAds || !Ads.isGdprCountry(context)) {
            adInitializer.get().init()
        }
    }

    /**
     * The info update failed before requestInProgress was set, so only the error is reported and
     * the flag stays as it was.
     */
    private fun onGetConsentError(
        callback: (ConsentResult) -> Unit,
        error: FormError,
    ) {
        Debug.debugLog.logDebug(
            TAG,
            "getConsent request: error: $error :: ${error.getMessage()} " +
                ":: ${error.getErrorCode()}",
        )

        callback(ConsentResult.error(error))
    }

    /**
     * initAdsIfAllowed runs before the in-progress check, so even a rejected call can start ads
     * from already stored consent.
     */
    override fun getConsent(
        activity: Activity,
        callback: (ConsentResult) -> Unit,
    ) {
        Debug.debugLog.logDebug(TAG, "getConsent: $activity")

        initAdsIfAllowed()

        // A second call while a form flow runs gets RequestConsentInProgressException at once
        // instead of starting another flow.
        if (requestInProgress) {
            Debug.debugLog.logDebug(TAG, "getConsent: $activity : request consent is in progress")
            callback(ConsentResult.Error(error = RequestConsentInProgressException))

            return
        }

        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentInformation.requestConsentInfoUpdate(
            activity,
            buildRequestParameters(activity),
            { onConsentInfoUpdated(activity, callback) },
            { error: FormError -> onGetConsentError(callback, error) },
        )
    }

    /**
     * suspendCoroutine is not cancellable, so the caller waits until the SDK answers through the
     * callback.
     */
    override suspend fun getConsent(activity: Activity): ConsentResult =
        suspendCoroutine { continuation ->
            getConsent(activity) { continuation.resume(it) }
        }

    /**
     * Does not read or change requestInProgress and does not start ads; the nullable FormError
     * goes straight to ConsentResult.result.
     */
    override fun showPrivacyOptionsForm(
        activity: Activity,
        callback: (ConsentResult) -> Unit,
    ) {
        Debug.debugLog.logDebug(TAG, "showPrivacyOptionsForm: $activity :: $callback")

        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError: FormError? ->
            onPrivacyOptionsResult(callback, formError)
        }
    }

    override suspend fun showPrivacyOptionsForm(activity: Activity): ConsentResult =
        suspendCoroutine { continuation ->
            showPrivacyOptionsForm(activity) { continuation.resume(it) }
        }

    /**
     * Refreshes consent info without showing any form and ignores requestInProgress, so it can run
     * alongside getConsent.
     */
    override fun update(
        activity: Activity,
        callback: (ConsentResult) -> Unit,
    ) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentInformation.requestConsentInfoUpdate(
            activity,
            buildRequestParameters(activity),
            { onConsentSuccess(callback) },
            { error: FormError -> onUpdateError(callback, error) },
        )
    }

    override suspend fun update(activity: Activity): ConsentResult =
        suspendCoroutine { continuation ->
            update(activity) { continuation.resume(it) }
        }

    /**
     * Reports Success for any completed info update, whatever consent status the SDK now holds.
     */
    private fun onConsentSuccess(callback: (ConsentResult) -> Unit) {
        initAdsIfAllowed()
        callback(ConsentResult.Success)
    }

    /**
     * Ads are still checked on failure, since previously stored consent or a non-GDPR region may
     * allow them.
     */
    private fun onUpdateError(
        callback: (ConsentResult) -> Unit,
        error: FormError,
    ) {
        initAdsIfAllowed()
        callback(ConsentResult.error(formError = error))
    }

    private fun onPrivacyOptionsResult(
        callback: (ConsentResult) -> Unit,
        formError: FormError?,
    ) {
        Debug.debugLog.logDebug(
            TAG,
            "showPrivacyOptionsForm: result :: ${formError?.getErrorCode()} : ${formError?.getMessage()}",
        )

        callback(ConsentResult.result(formError))
    }

    /**
     * Clears the flag without touching any form on screen, so a later getConsent can start a new
     * flow.
     */
    override fun clearDialogRequestStatus() {
        Debug.debugLog.logDebug(TAG, "clearRequest")
        requestInProgress = false
    }

}
