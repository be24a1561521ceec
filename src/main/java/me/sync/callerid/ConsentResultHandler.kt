/*
 * Reacts to a consent result by showing the allow-consent view in the ad container, unless ads can
 * already be shown or consent is still pending.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.RequestConsentInProgressException
import me.sync.callerid.calls.debug.Debug

internal class ConsentResultHandler(
    private val delegate: AdLoadingController,
    private val adContainer: AdViewContainer,
) {
    fun handle(consentResult: ConsentResult) {
        val trace = (consentResult as? ConsentResult.Error)?.error
        Debug.Log.v("CidAfterCallAdsDelegate", "showAd: consent result : $consentResult :: ${(trace)} = $trace")

        val adsLoader = delegate.adsLoader

        // A consent request still in progress is not treated as a refusal, so no view is shown for
        // it.
        val isConsentInProgress = trace == RequestConsentInProgressException
        if (adsLoader.canShowAds() || isConsentInProgress) {
            return
        }

        delegate.displayAllowConsentView(adContainer)

    }
}
