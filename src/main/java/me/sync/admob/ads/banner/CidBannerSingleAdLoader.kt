/*
 * Manages one banner ad view for one ad unit and exposes that view's loading state. load and
 * preload create a CidBannerAdView, prepare it on the main context inside a reusable scope, then
 * install it through setAdView. setAdView re-binds the state flow so it forwards the new view's
 * states. destroy tears the view down and resets the state to Idle. The public entry points must
 * be called on the main thread and, like the adView getter, lock on the instance.
 */
package me.sync.admob.ads.banner

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.Debug
import me.sync.admob.common.assertMainThread
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.flow.withIoContext
import me.sync.admob.common.flow.withMainContext
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.ISingleBannerAdLoader

internal class CidBannerSingleAdLoader @Inject constructor(
    @ApplicationContext private val context: Context,
    override val adUnit: AdUnit,
    private val serverLogger: ServerLoggerStub,
) : ISingleBannerAdLoader {

    companion object {
        private const val TAG = "CidBannerSingleAdLoader"
    }

    /**
     * The getter locks on the instance, so reads see the view assigned inside setAdView's lock;
     * only this class can replace it.
     */
    @get:Synchronized
    override var adView: CidBannerAdView? = null
        private set

    /**
     * Starts as Idle, mirrors each installed view's states, and goes back to Idle when the view is
     * cleared.
     */
    private val _adLoadingState = MutableStateFlow<BannerAdLoadingState>(BannerAdLoadingState.Idle)
    override val adLoadingState: Flow<BannerAdLoadingState>
        get() = _adLoadingState

    private val callerIdScope = ReusableCallerIdScope.create()

    private fun log(message: String) {
        Debug.Logger.logDebug(
            TAG,
            "${hashCode()} :: ${adUnit.adUnitType} :: ${adUnit.type} ::$message"
        )
    }

    override val currentAdLoadingState: BannerAdLoadingState
        get() = _adLoadingState.value

    @Synchronized
    override fun destroy() {
        assertMainThread()
        log("destroy")

        if (adView != null) {
            Debug.isDebug()
        }

        adView?.destroy()
        // Passing null makes bindAdView reset the state to Idle.
        setAdView(null)

        callerIdScope.clear()
    }

    /**
     * Binding happens before assignment within one lock, so state forwarding is already in place
     * when another thread sees the new view.
     */
    private fun setAdView(adView: CidBannerAdView?) {
        synchronized(this) {
            bindAdView(adView)
            this.adView = adView
        }
    }

    @Synchronized
    private fun bindAdView(adView: CidBannerAdView?) {
        if (adView != null) {
            callerIdScope.clear() // Clear previous subscriptions
            adView.adLoadingState
                .doOnNext { state ->
                    _adLoadingState.update { state }
                }
                .launchIn(callerIdScope)
        }
        else {
            callerIdScope.clear()
            _adLoadingState.update { BannerAdLoadingState.Idle }
        }
    }

    @Synchronized
    override fun load(retry: Boolean): Flow<BannerAdLoadingState> {
        assertMainThread()
        log("load: $retry")
        // The prepared view and its flow are reused unless retry is requested and that view ended
        // in Error. For example, load(true) after an Error destroys the old view and builds a
        // fresh one.
        if (adView?.getAdView() != null) {
            if (!retry || adView?.currentAdLoadingState !is BannerAdLoadingState.Error) {
                return adView!!.adLoadingState

            }

            adView?.destroy()
        }

        // The new view's flow is returned at once, so callers can collect it before preparation
        // runs on the main context.
        val newAdView = CidBannerAdView(adUnit.id, adUnit.isInlineBanner, serverLogger)

        callerIdScope.launch {
            val adUnitId = adUnit.id
            withMainContext {
                serverLogger.trackEvent("PREPARE_BANNER_AD", mapOf("AD_UNIT" to adUnitId))
                newAdView.prepareAdView(context, adUnitId)
                setAdView(newAdView)
            }
        }

        return newAdView.adLoadingState
    }


    @Synchronized
    override fun preload() {
        assertMainThread()

        // Unlike load, an existing view with a non-null getAdView is kept whatever its state.
        if (this.adView?.getAdView() != null) {
            // Ad already preloaded
            return
        }

        callerIdScope.launch {
            val adUnit = withIoContext { this@CidBannerSingleAdLoader.adUnit }
            withMainContext {
                val adView = CidBannerAdView(adUnit.id, adUnit.isInlineBanner, serverLogger)
                serverLogger.trackEvent("PREPARE_BANNER_AD", mapOf("AD_UNIT" to adUnit.id))
                adView.prepareAdView(context, adUnit.id)
                log("preload: $adView")
                setAdView(adView)
            }
        }
    }
}
