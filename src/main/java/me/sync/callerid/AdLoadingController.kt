/*
 * Shows ads from the after-call screen's composite loader in an ad container view. showAd gets
 * consent first, then passes each loading state from the resulting flow to AdLoadingCollector, and
 * onAdLoadingStateChanged decides what each state does to the container. Successful ads are
 * attached only after the start animation has ended: onAnimationEnd sets animationEndFlow, and
 * whenStartAnimationEnds waits on it. An error while the retention preload is ready puts the
 * retention view in the slot, and any success stops retention. Pause, resume and destroy are
 * passed on to the current banner or to the loader.
 */
package me.sync.callerid

import android.view.View
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.NativeAdLoadingState
import me.sync.admob.sdk.NoAddUnitsError
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext

internal class AdLoadingController(
    internal val fragment: AfterCallFragment,
    private val adsViewStubAdapter: AdsViewStubAdapter,
    internal val cidAdsRetention: CidAdsRetention,
    val tracker: AnalyticsTracker,
) {

    var animationRunning = false
    var retentionShown = false
    /**
     * Set when the screen is being closed; states that arrive afterwards are no longer shown.
     */
    var destroyed = false
    /**
     * Starts false and is set to true only by onAnimationEnd; being a StateFlow, it keeps its
     * latest value, so a waiter that arrives after the animation still sees true.
     */
    val animationEndFlow = MutableStateFlow(false)

    /**
     * Built on the first read of adsLoader; requireContext is called then, so that first read must
     * happen while the fragment is attached.
     */
    val adsLoaderLazy = lazy {
        ConsentDelegate(
            fragment.requireContext(),
            fragment.adsPrefsHelper,
            fragment.adsConsentManager
        )
    }

    fun onAdLoadingStateChanged(
        adViewContainer: AdViewContainer,
        adState: IAdLoadingState,
    ) {
        Debug.Log.v(TAG, "onAdState: " + adState.javaClass)

        // Only errors take this branch, and only when the retention preload is ready; other errors
        // reach the per-type handling below.
        if (adState.type === AdLoadingStateType.Error && cidAdsRetention.isPreloadReady) {
            Debug.Log.v(TAG, "onAdStateError: " + adState.javaClass)
            showRetentionAd(adViewContainer)
        } else {

            // A success stops retention before the ad is handled, so the retention view does not
            // stay active next to a real ad.
            if (adState.type === AdLoadingStateType.Success) {
                cidAdsRetention.onStop()
            }
            when (adState.adType) {
                AdType.Native -> {
                    // Relies on states with AdType.Native being NativeAdLoadingState instances.
                    val nativeAdState = adState as NativeAdLoadingState
                    Debug.Log.d(TAG, "onNativeAdState: $nativeAdState")
                    when (nativeAdState) {
                        is NativeAdLoadingState.Success -> {
                            val ad = nativeAdState.ad.getAd()
                            // A success without an ad makes the container INVISIBLE, which keeps
                            // its space, and nothing is attached.
                            if (ad == null) {
                                Debug.Log.w(
                                    TAG,
                                    "onNativeAdState: ad == null"
                                )
                                adViewContainer.changeVisibility(View.INVISIBLE)
                                return
                            }

                            // The attacher is built now but runs only once the start animation has
                            // ended and the view is still alive.
                            whenStartAnimationEnds(
                                AfterCallAdAttacher(
                                    adViewContainer, this,
                                    ad
                                )
                            )
                        }

                        is NativeAdLoadingState.Error -> {
                            Debug.Log.w(
                                TAG,
                                "onNativeAdState: Error : " + nativeAdState.error
                            )
                        }

                        is NativeAdLoadingState.Idle -> {
                            Debug.Log.v(
                                TAG,
                                "onNativeAdState: AdLoadingState.Idle "
                            )
                        }

                        NativeAdLoadingState.Loading -> {
                            Debug.Log.v(
                                TAG,
                                "onNativeAdState: AdLoadingState.Loading "
                            )
                        }
                    }
                }

                AdType.Banner -> {
                    val bannerAdState = adState as BannerAdLoadingState
                    Debug.Log.d(TAG, "onBannerAdState: $bannerAdState")
                    when (bannerAdState) {
                        is BannerAdLoadingState.Success -> whenStartAnimationEnds(
                            BannerAdDisplayAction(
                                adViewContainer,
                                bannerAdState, this
                            )
                        )

                        is BannerAdLoadingState.Error -> {
                            Debug.Log.w(
                                TAG,
                                "onBannerAdState: Error : $bannerAdState"
                            )

                            // With no ad units the slot is collapsed with GONE; for any other
                            // error it is hidden only when empty, so a banner shown earlier stays
                            // visible.
                            if (bannerAdState.throwable == NoAddUnitsError) {
                                adViewContainer.changeVisibility(View.GONE)
                            } else {
                                if (adViewContainer.isEmpty) {
                                    adViewContainer.changeVisibility(View.INVISIBLE)
                                }
                            }
                        }

                        BannerAdLoadingState.Idle -> {
                            Debug.Log.d(
                                TAG,
                                "onBannerAdState: BannerAdLoadingState.Idle "
                            )
                        }

                        BannerAdLoadingState.Loading -> {
                            Debug.Log.d(
                                TAG,
                                "onBannerAdState: BannerAdLoadingState.Loading "
                            )
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Does nothing when the loader's current state is already Success, so a loaded ad is never
     * replaced by the retention view; otherwise it replaces the container's contents, starts
     * retention and tracks the view event.
     */
    internal fun showRetentionAd(adViewContainer: AdViewContainer) {
        if (getCompositeAdLoader().currentAdLoadingState.type == AdLoadingStateType.Success) {
            Debug.Log.v(
                TAG,
                "showRetentionAd: skip"
            )
            return
        }
        val loadedAdView = adsViewStubAdapter.createView(adViewContainer)
        adViewContainer.removeAllViews()
        adViewContainer.addView(loadedAdView)
        adViewContainer.changeVisibility(View.VISIBLE)
        cidAdsRetention.onStart()
        tracker.putValues(
            "After_Call_Retention_Screen_View",
            null
        )
    }

    /**
     * Runs function once, after the start animation. preCheck requires that neither the fragment's
     * view nor this controller is destroyed; if it fails at call time, nothing is queued and the
     * state is dropped. Example: a banner success arrives while animationEndFlow is false, so a
     * collector is launched; onAnimationEnd sets true, and 100 ms later the action runs if
     * preCheck still passes.
     */
    private fun whenStartAnimationEnds(function: () -> Unit) {
        val condition: (Boolean) -> Boolean = { it }
        val preCheck: () -> Boolean = {
            val anim = fragment.isViewDestroyed.not() && !destroyed
            Debug.Log.d(TAG, "whenStartAnimationEnds: preCheck : $anim")
            anim
        }
        val action: () -> Unit = {
            Debug.Log.d(TAG, "whenStartAnimationEnds: done 0")
            function()
        }

        // Runs the action right away when the animation has already ended,
        // otherwise waits for the first matching value of the flow.
        if (preCheck()) {
            if (condition(animationEndFlow.value)) {
                action()
            } else {
                // take(1) makes the action run at most once, and preCheck is evaluated again after
                // the delay because the screen may be closed while waiting. The collector lives in
                // fragment.scope, so it ends when that scope is cancelled.
                animationEndFlow
                    .filter { condition(it) }
                    .take(1)
                    .onEach { delay(100L) }
                    .doOnNext {
                        if (preCheck()) {
                            action()
                        }
                    }
                    .launchIn(fragment.scope)
            }
        }
    }

    /**
     * A Success state with AdType.None: in onAdLoadingStateChanged it stops retention and then
     * matches the empty else branch, so nothing is drawn.
     */
    object NoAdSuccessState : IAdLoadingState {
        override val type: AdLoadingStateType = AdLoadingStateType.Success
        override val adType: AdType = AdType.None
    }

    /**
     * Reads fragment.adLoader on every call instead of keeping a reference.
     */
    fun getCompositeAdLoader(): IAdCompositeLoader = fragment.adLoader

    val adsLoader: ConsentDelegate
        get() = adsLoaderLazy.value

    /**
     * Gets consent first; when ads can't be shown the allow-consent view takes the slot. Then
     * every state of the on-call-end load (or the retention timeout) is shown in the container.
     */
    fun showAd(adViewContainer: AdViewContainer) {
        // The steps run in this order: consent result, then its handler, then collecting the
        // consent-dependent flow. Collection suspends until that flow completes or the fragment
        // scope is cancelled, and each state gets a new AdLoadingCollector.
        fragment.scope.launch {
            val consentResult = GdprConsentLambda(this@AdLoadingController).invoke()
            ConsentResultHandler(this@AdLoadingController, adViewContainer).handle(consentResult)
            ConsentFlowLambda(this@AdLoadingController).invoke(consentResult).collect { state ->
                AdLoadingCollector(this@AdLoadingController, adViewContainer)
                    .collect(state as IAdLoadingState)
            }
        }
    }

    /**
     * Puts the allow-consent view in the slot; its button opens the privacy options form.
     */
    fun displayAllowConsentView(adViewContainer: AdViewContainer) {
        val allowConsentView = AllowConsentView(fragment.requireContext())
        // A debounced listener, so quick repeated taps do not open the form more than once.
        allowConsentView.allowButton.setDebounceClickListener(
            PrivacyOptionsClickListener(this, adViewContainer)
        )
        adViewContainer.removeAllViews()
        adViewContainer.addView(allowConsentView)
        adViewContainer.changeVisibility(View.VISIBLE)
    }

    /**
     * The start animation has ended; actions waiting in whenStartAnimationEnds run now.
     */
    fun onAnimationEnd() {
        // A StateFlow ignores a value equal to the current one, so a second call does nothing;
        // waiters already stop after their first true.
        animationEndFlow.value = true
    }

    /**
     * Acts only when the current state is a banner Success with a view; native and other states
     * are left alone.
     */
    fun onAdLoadingPause() {
        (getCompositeAdLoader().currentAdLoadingState as? BannerAdLoadingState.Success)
            ?.bannerAdView?.pause()
    }

    fun onAdLoadingResume() {
        (getCompositeAdLoader().currentAdLoadingState as? BannerAdLoadingState.Success)
            ?.bannerAdView?.resume()
    }

    fun onAdLoadingDestroy() {
        // Destroys the whole composite loader, not just the banner currently shown.
        getCompositeAdLoader().destroy()
    }

    companion object {
        private const val TAG = "CidAfterCallAdsDelegate"
    }

}
