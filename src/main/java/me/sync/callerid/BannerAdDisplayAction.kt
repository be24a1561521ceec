/*
 * Shows a loaded banner ad when called as a no-argument function. It clears the container,
 * animates the swap, and attaches the banner view using the fragment's resumed state. It then
 * makes the container visible and records two tracking events.
 */
package me.sync.callerid

import android.view.View
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.debug.Debug

internal class BannerAdDisplayAction(
    private val adContainer: AdViewContainer,
    private val loadingState: BannerAdLoadingState,
    private val presenter: AdLoadingController
) : () -> Unit {

    override fun invoke() {
        Debug.Log.d("CidAfterCallAdsDelegate", "onBannerAdState: addViewToContainer")
        try {
            adContainer.removeAllViews()

            // The transition must begin before the views change below, so the removal and
            // insertion animate together over 220 ms.
            TransitionManager.beginDelayedTransition(
                adContainer,
                AutoTransition().setDuration(220)
            )

            (loadingState as BannerAdLoadingState.Success)
                .bannerAdView
                .addViewToContainer(adContainer, isResumed = presenter.fragment.isResumed)
            adContainer.changeVisibility(View.VISIBLE)

            presenter.tracker.trackEvent("after_call_ad_shown", null)
            presenter.tracker.trackEvent("SHOWING_AD", null)

        } catch (e: Exception) {
            // Also reached when loadingState is not Success, because the cast then throws. The
            // container is made invisible and the error is logged.
            adContainer.changeVisibility(View.INVISIBLE)
            ErrorLogger.logError(e)
        }
    }
}
