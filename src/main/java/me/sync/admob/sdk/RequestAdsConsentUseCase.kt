/*
 * Obtains ad consent for an activity and initializes ads once requests are allowed. Both entry
 * points run through the callback form of requestConsent. If the consent manager already allows
 * requests, it initializes and reports Success at once. Otherwise it calls onStart and asks the
 * manager through doRequestConsent.
 */
package me.sync.admob.sdk

import android.app.Activity
import me.sync.admob.common.Debug
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RequestAdsConsentUseCase @Inject constructor(
    private val adsInitializer: ICidAdsInitializer,
    private val adsConsentManager: ICidAdsConsentManager
) {
    companion object {
        const val TAG = "RequestConsentUseCase"
    }

    /**
     * Suspends until onResult fires; no onStart hook is passed on this path.
     */
    suspend fun requestConsent(activity: Activity): ConsentResult {
        return suspendCoroutine { continuation ->
            requestConsent(
                activity = activity,
                onResult = { result -> continuation.resume(result) }
            )
        }
    }

    fun requestConsent(activity: Activity, onStart: () -> Unit = {}, onResult: (result: ConsentResult) -> Unit) {
        Debug.logDebug(TAG, "requestConsent")

        if (adsConsentManager.canRequestAds) {
            adsInitializer.init()
            Debug.logDebug(TAG, "requestConsent : canRequestAds -> done")
            onResult.invoke(ConsentResult.Success)
            return
        }

        onStart.invoke()

        doRequestConsent(activity = activity, onResult = onResult)
    }

    private fun doRequestConsent(activity: Activity, onResult: (ConsentResult) -> Unit) {
        Debug.logDebug(TAG, "requestConsent")
        adsConsentManager.getConsent(activity) { result: ConsentResult ->
            Debug.logDebug(TAG, "requestConsent: $result :: ${adsConsentManager.canRequestAds}")
            // The manager's result is passed on as is, so whether ads are initialized depends on
            // canRequestAds and not on the result value.
            if (adsConsentManager.canRequestAds) {
                adsInitializer.init()
            }
            onResult(result)
        }
    }
}
