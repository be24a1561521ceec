/*
 * Decides the ads consent result for the controller's fragment. Outside a GDPR country, or when
 * the consent manager already allows ad requests, it returns Success without prompting. Otherwise
 * it asks the loader whether ads can be shown and returns the result of either updating the
 * consent or requesting it.
 */
package me.sync.callerid

import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.calls.debug.Debug

internal class GdprConsentLambda(
    private val consentDelegate: AdLoadingController,
) {
    operator suspend fun invoke(): ConsentResult {
        val loader = consentDelegate.adsLoaderLazy.value
        // The fragment must be attached even when no prompt is needed, because the activity is
        // fetched before any branch runs.
        val activity = consentDelegate.fragment.requireActivity()
        return if (!Ads.isGdprCountry(loader.context)) {
            Debug.Log.v("CidConsentDelegate", "getConsent: not GDPR -> Success")
            ConsentResult.Success
        } else if (loader.adsConsentManager.canRequestAds) {
            Debug.Log.v("CidConsentDelegate", "getConsent: canRequestAds -> Success")
            ConsentResult.Success
        } else {
            val canShowAds = loader.canShowAds()
            Debug.Log.v("CidConsentDelegate", "getConsent: canShowAds: $canShowAds")

            // The only difference between the branches is update versus getConsent, and both run
            // with the loader as receiver on the same activity.
            if (canShowAds) {
                with(loader) {
                    adsConsentManager.update(activity)
                }
            } else {
                with(loader) {
                    adsConsentManager.getConsent(activity)
                }
            }
        }
    }
}
