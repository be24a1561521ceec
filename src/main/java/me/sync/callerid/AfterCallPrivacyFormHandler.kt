/*
 * Handles the result of a privacy options form for the after-call ad screen. If the hosting
 * activity is still alive and the result is Success or NotGdprCountry, it checks whether ads may
 * be shown. If so, it empties the ad container and starts the call-end ad load, passing each
 * loading state to an AdLoadingStateHandler in the fragment's scope. Any other result is logged
 * and shown as a loading error toast.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CidPrivacyFormConsentResult
import me.sync.sdkcallerid.R
import kotlinx.coroutines.flow.launchIn

internal class AfterCallPrivacyFormHandler(
    private val delegate: AdLoadingController,
    private val adContainer: AdViewContainer,
) : (CidPrivacyFormConsentResult) -> Unit {

    override fun invoke(consentResult: CidPrivacyFormConsentResult) {
        Debug.Log.v(
            "CidAfterCallAdsDelegate",
            "showPrivacyOptionsForm: consentResult: $consentResult"
        )

        val activity = delegate.fragment.requireActivity()

        // When the activity is finishing or destroyed, nothing is loaded and no toast is shown.
        if (!activity.isFinishing && !activity.isDestroyed) {

            if (consentResult == CidPrivacyFormConsentResult.NotGdprCountry ||
                consentResult == CidPrivacyFormConsentResult.Success
            ) {
                val canShowAds = delegate.adsLoader.canShowAds()

                Debug.Log.v(
                    "CidAfterCallAdsDelegate",
                    "showPrivacyOptionsForm: canShowAds : $canShowAds"
                )

                if (canShowAds) {
                    // Removes the previous ad view before the new load starts filling the
                    // container.
                    adContainer.removeAllViews()

                    // Collection lasts as long as the fragment's scope.
                    delegate.getCompositeAdLoader().loadOnCallEnd(true)
                        .doOnNext(AdLoadingStateHandler(delegate, adContainer)::handle)
                        .launchIn(delegate.fragment.scope)
                }
            } else {
                Debug.Log.e("CidAfterCallAdsDelegate", "showPrivacyOptionsForm: error : $consentResult")
                delegate.fragment.requireContext().toast(R.string.cid_loading_error)
            }
        }

    }
}
