/*
 * Refreshes ad consent through the consent manager and initializes ads whenever requests are
 * allowed. Each outcome goes both to the caller and to the shared UpdateConsentResultWatcher.
 * updateConsent reports Success at once when canRequestAds already holds; otherwise
 * doUpdateConsent calls the manager's update and handles its callback.
 */
package me.sync.admob.sdk

import android.app.Activity
import me.sync.admob.common.Debug
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UpdateConsentUseCase @Inject constructor(
    private val adsInitializer: ICidAdsInitializer,
    private val adsConsentManager: ICidAdsConsentManager,
    private val resultWatcher: UpdateConsentResultWatcher
) {
    companion object {
        const val TAG = "UpdateConsentUseCase"
    }

    /**
     * This suspending overload of the private callback version resumes with the first result that
     * updateConsent delivers.
     */
    suspend fun doUpdateConsent(activity: Activity): ConsentResult {
        return suspendCoroutine { continuation ->
            updateConsent(activity) { result -> continuation.resume(result) }
        }
    }

    private fun doUpdateConsent(activity: Activity, onResult: (result: ConsentResult) -> Unit) {
        Debug.logDebug(TAG, "doUpdateConsent")
        adsConsentManager.update(activity) { result: ConsentResult ->
            Debug.logDebug(TAG, "updateConsent: $result :: ${adsConsentManager.canRequestAds}")
            if (adsConsentManager.canRequestAds) {
                adsInitializer.init()
            }
            // Here the watcher is notified before the caller, whereas the fast path in
            // updateConsent calls the caller first.
            resultWatcher.onResult(result = result)
            onResult(result)
        }
    }

    /**
     * The default callback only logs the result.
     */
    fun updateConsent(activity: Activity, onResult: (result: ConsentResult) -> Unit = { result -> Debug.logVerbose(TAG, "updateConsent: DONE : $result") }) {
        Debug.logDebug(TAG, "updateConsent")

        if (adsConsentManager.canRequestAds) {
            adsInitializer.init()
            Debug.logDebug(TAG, "updateConsent : canRequestAds -> done")
            val result = ConsentResult.Success
            onResult(result)
            resultWatcher.onResult(result)
            return
        }

        doUpdateConsent(activity = activity, onResult = onResult)
    }
}
