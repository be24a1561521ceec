/*
 * Keeps at most one loaded interstitial ad and shows it once. load() runs only when remote config
 * enables interstitials, no load is running and no ad is cached. The shared load callback stores
 * or clears the ad and then tells every listener in listenerSet. showAd() puts a full-screen
 * callback on the cached ad that wraps the caller's onShowed and onDone. Dismissal or a failure to
 * show clears the ad, so the next load() can run, and dismissal starts a new load when reload is
 * set.
 */
package me.sync.admob.ads.interstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.SingleAdLoaderList
import me.sync.admob.common.Debug
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository

@Singleton
class InterstitialAdDelegate @Inject constructor(
    @ApplicationContext val context: Context,
    private val repo: IAdLoaderSdkInternalSettingsRepository,
) : CidInterstitialAdObserver {

    /**
     * The ad that is ready to show; while it is non-null, load() skips. It is cleared on load
     * failure, show failure, dismissal and destroy().
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Set just before InterstitialAd.load and cleared in both load callbacks, so a second load()
     * during a request returns early.
     */
    private var isLoading = false

    /**
     * Only dismissal reads this flag; a failure to show never starts a new load.
     */
    private var reload = false

    /**
     * Every load request shares this callback. Each branch updates isLoading and interstitialAd
     * before telling listeners, so a listener that calls load() or showAd() sees the new state.
     */
    private val interstitialAdLoadCallback: InterstitialAdLoadCallback =
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Debug.Logger.logVerbose(TAG, "Ad was loaded.")
                isLoading = false
                this@InterstitialAdDelegate.interstitialAd = interstitialAd
                onAdEvent { onAdLoaded(interstitialAd) }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Debug.Logger.logVerbose(TAG, adError.toString())
                isLoading = false
                interstitialAd = null
                onAdEvent { onAdFailedToLoad(adError) }
            }
        }

    private val listenerSet = SingleAdLoaderList<CidInterstitialAdListener>()

    override fun registerInterstitialAdListener(listener: CidInterstitialAdListener) {
        listenerSet.registerListener(listener)
    }

    override fun unregisterInterstitialAdListener(listener: CidInterstitialAdListener) {
        listenerSet.unregisterListener(listener)
    }

    override fun unregisterInterstitialAdListeners() {
        listenerSet.unregisterListeners()
    }

    /**
     * The fixed unit id is used only when remote config returns null for interstitialAdUnit.
     */
    private fun getAdUnit() =
        repo.adsRemoteConfig.interstitialAdUnit ?: "ca-app-pub-3940256099942544/1033173712"

    private fun onAdEvent(onEvent: CidInterstitialAdListener.() -> Unit): SingleAdLoaderList<CidInterstitialAdListener> =
        listenerSet.onEvent(onEvent)

    /**
     * Replaces any earlier callback on the cached ad and does nothing when no ad is cached. onDone
     * gets false when the ad fails to show and true when it is dismissed.
     */
    private fun setCallback(onShowed: () -> Unit = {}, onDone: (Boolean) -> Unit) {
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                if (Debug.isDebug || Debug.isDebugMode) {
                    Log.e(TAG, "Ad failed to show fullscreen content.", null)
                }
                // Clearing the ad before onDone lets that callback call load() and get past its
                // cached-ad check.
                interstitialAd = null
                onDone(false)
                onAdEvent { onAdFailedToShowFullScreenContent(adError) }
            }

            override fun onAdClicked() {
                Debug.Logger.logVerbose(TAG, "Ad was clicked.")
                onAdEvent { onAdClicked() }
            }

            override fun onAdDismissedFullScreenContent() {
                Debug.Logger.logVerbose(TAG, "Ad dismissed fullscreen content.")
                // The ad is cleared before the reload, because load() skips while an ad is cached.
                interstitialAd = null
                onDone(true)
                if (reload) {
                    Debug.Logger.logVerbose(TAG, "Reload ad.")
                    load()
                }
                onAdEvent { onAdDismissedFullScreenContent() }
            }

            override fun onAdImpression() {
                Debug.Logger.logVerbose(TAG, "Ad recorded an impression.")
                onAdEvent { onAdImpression() }
            }

            override fun onAdShowedFullScreenContent() {
                Debug.Logger.logVerbose(TAG, "Ad showed fullscreen content.")
                onShowed()
                onAdEvent { onAdShowedFullScreenContent() }
            }
        }
    }

    /**
     * Listeners stay registered and a request that is still running is not cancelled, so its
     * callback can still store a new ad later.
     */
    fun destroy() {
        Debug.Logger.logVerbose(TAG, "destroy")
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        reload = false
        isLoading = false
    }

    fun isEnabled() = repo.adsRemoteConfig.showInterstitial

    /**
     * Example: after a successful load, a second call stops at the cached-ad check, and after
     * dismissal the next call sends a new request.
     */
    fun load() {
        Debug.Logger.logVerbose(TAG, "load")
        if (!isEnabled()) {
            Debug.Logger.logVerbose(TAG, "load : disabled")
            return
        }

        if (isLoading) {
            Debug.Logger.logVerbose(TAG, "load : loading: skip")
            return
        }

        if (interstitialAd != null) {
            Debug.Logger.logVerbose(TAG, "load : loaded: skip")
            return
        }

        isLoading = true
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context, getAdUnit(), adRequest, interstitialAdLoadCallback
        )
    }

    fun setReload(reload: Boolean) {
        Debug.Logger.logVerbose(TAG, "setReload: $reload")
        this.reload = reload
    }

    /**
     * Returns true only when show() was called, and then onDone arrives later through the
     * full-screen callback. When interstitials are disabled or no ad is ready, onDone(false) runs
     * at once and the call returns false.
     */
    fun showAd(activity: Activity, onShowed: () -> Unit = {}, onDone: (Boolean) -> Unit): Boolean {
        Debug.Logger.logVerbose(TAG, "showAd")

        when {
            // remote config interstitial disabled
            !isEnabled() -> {
                Debug.Logger.logVerbose(TAG, "showAd : disabled")
            }

            // interstitial ad is not ready
            interstitialAd == null -> {
                Debug.Logger.logVerbose(TAG, "The interstitial ad wasn't ready yet.")
            }

            else -> {
                setCallback(onShowed, onDone)
                interstitialAd?.apply {
                    setImmersiveMode(true)
                    show(activity)
                }
                return true
            }
        }

        onDone(false)
        return false
    }

    companion object {

        private const val TAG = "InterstitialAdDelegate"
    }
}
