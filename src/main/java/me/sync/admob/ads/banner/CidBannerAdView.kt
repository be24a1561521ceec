/*
 * Owns a single banner AdView for one ad unit: it loads the view, moves it between containers and
 * tracks its loading state. prepareAdView tears down any previous view, builds a new one wired to
 * an inner listener and starts the load. The listener's load and failure callbacks feed
 * updateState, which logs a server event and publishes to a state flow, while raw ad events are
 * exposed by collecting the listener. The view must be prepared before addViewToContainer, which
 * otherwise throws. Methods that touch the view lock on this instance; the locks are reentrant, so
 * nested calls such as destroy inside prepareAdView do not deadlock.
 */
package me.sync.admob.ads.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.Debug
import me.sync.admob.common.logError
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.ICidBannerAdView
import me.sync.admob.sdk.NoAddUnitsError

@Suppress("FunctionName")
class CidBannerAdView(
    val adUnit: String,
    val isInline: Boolean = false,
    val serverLoggerStub: ServerLoggerStub,
) : ICidBannerAdView, Flow<BannerAdLoaderEvent>, IBannerStateListener {

    /**
     * Extends the base listener so that, besides emitting the event, a failure moves the state to
     * Error and a successful load moves it to Success holding this wrapper.
     */
    private val listener = object : CidAdListener() {
        override fun emitFailure(th: Throwable) {
            super.emitFailure(th)
            Debug.logDebug(TAG, "onAdFailedToLoad: $th")
            updateState(BannerAdLoadingState.Error(null, th))
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            Debug.logDebug(TAG, "onAdFailedToLoad: $error")
            updateState(BannerAdLoadingState.Error(error, null))
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            val adapterClassName = getAdView()?.responseInfo?.mediationAdapterClassName
            Debug.logDebug(TAG, "Banner adapter class name:$adapterClassName")
            Debug.logDebug(TAG, "onAdLoaded")
            updateState(BannerAdLoadingState.Success(this@CidBannerAdView))
        }
    }

    private var adView: AdView? = null

    override suspend fun collect(collector: FlowCollector<BannerAdLoaderEvent>) {
        listener.collect(collector)
    }

    /**
     * Starts as Idle and returns to Idle only through destroy.
     */
    private val state = MutableStateFlow<BannerAdLoadingState>(BannerAdLoadingState.Idle)

    override val adLoadingState: Flow<BannerAdLoadingState>
        get() = state

    override val currentAdLoadingState: BannerAdLoadingState
        get() = state.value


    /**
     * Error, Loading and Success each send a tracking event tagged with the ad unit before the new
     * state is published; Idle falls to the else branch and is only published.
     */
    fun updateState(state: BannerAdLoadingState) {
        Debug.logDebug(TAG, "onLoadingState: $state")

        when(state) {
            is BannerAdLoadingState.Error -> {
                serverLoggerStub.trackEvent("LOADING_BANNER_AD_FAILED", mapOf("AD_UNIT" to adUnit))
            }
            BannerAdLoadingState.Loading -> {
                serverLoggerStub.trackEvent("START_LOADING_BANNER_AD", mapOf("AD_UNIT" to adUnit))
            }
            is BannerAdLoadingState.Success -> {
                serverLoggerStub.trackEvent("LOADING_BANNER_AD_SUCCESS", mapOf("AD_UNIT" to adUnit))
            }
            else -> {}
        }

        this.state.update { state }
    }

    override fun getAdView(): AdView? = synchronized(this) {
        adView
    }

    @Synchronized
    fun requireAdView(): AdView {
        return getAdView() ?: throw IllegalStateException("Not initialized")
    }

    fun setAdView(value: AdView?) {
        synchronized(this) {
            adView = value
        }
    }

    @Synchronized
    override fun addViewToContainer(
        container: ViewGroup,
        layoutParams: ViewGroup.LayoutParams?,
        isResumed: Boolean,
    ): View {
        val view = requireAdView()
        // Pauses a view that is still attached elsewhere before it moves, and also a view going
        // into a host that is not resumed; a failed pause is only logged.
        if (view.parent != null || !isResumed) {
            try {
                view.pause()
            } catch (e: Throwable) {
                logError(e)
            }
        }
        val detached = removeFromParent(view)
        if (layoutParams != null) {
            container.addView(view, layoutParams)
        } else {
            container.addView(view)
        }
        // Only a view moved from another parent is resumed. For example, a view in container A
        // with isResumed true is paused, removed, added to the new container and resumed, while a
        // parentless view with isResumed false is paused and stays paused.
        if (detached) {
            view.requestLayout()
            try {
                view.resume()
            } catch (e: Throwable) {
                logError(e)
            }

        }
        return view
    }

    @Synchronized
    override fun pause() {
        Debug.logVerbose(TAG, "pause")
        val view = getAdView()
        if (view != null) {
            try {
                view.pause()
            } catch (e: Exception) {
                logError(e)
                // A view that cannot pause is torn down, which also resets the state to Idle.
                destroy()
            }
        }
    }

    @Synchronized
    override fun resume() {
        Debug.logVerbose(TAG, "resume")
        val view = getAdView()
        if (view != null) {
            try {
                view.resume()
            } catch (e: Exception) {
                logError(e)
                destroy()
            }
        }
    }

    @Synchronized
    override fun destroy() {
        // Does nothing without a view, so repeated calls leave the state untouched; otherwise it
        // destroys the SDK view, drops the reference, publishes Idle and then detaches the view
        // from its container, in that order.
        getAdView().let {
            if (it == null) {
                return@let
            }
            try {
                it.destroy()
            } catch (e: Exception) {
                logError(e)
            }
            setAdView(null)
            updateState(BannerAdLoadingState.Idle)
            removeFromParent(it)
        }
    }

    @Synchronized
    override fun prepareAdView(context: Context, adUnit: String?) {
        // Any previous view is released first, so at most one AdView is held; if one existed, the
        // state passes through Idle.
        destroy()
        if (adUnit == null) {
            Debug.logDebug(TAG, "prepareAdView: no ad unit")
            // A null ad unit ends in Error with NoAddUnitsError and no view.
            updateState(BannerAdLoadingState.Error(null, NoAddUnitsError))
            return
        }
        val size = createAdSize(context, isInline)
        try {
            Debug.logDebug(TAG, "prepareAdView: $adUnit $context")
            serverLoggerStub.trackEvent("TRY_CREATE_BANNER")
            val ad = AdView(context)
            ad.setAdSize(size)
            ad.adUnitId = adUnit
            // The listener is attached before loadAd so that load callbacks reach it, and Loading
            // is published before the request starts.
            ad.adListener = listener
            updateState(BannerAdLoadingState.Loading)
            val request = AdRequest.Builder().build()
            ad.loadAd(request)
            // The view is stored only after loadAd returns without throwing.
            setAdView(ad)
        } catch (ex: Exception) {
            serverLoggerStub.trackEvent("CREATE_BANNER_EXCEPTION", mapOf("ERROR" to (ex.message ?: "")))
            // emitFailure also sets Error. The earlier destroy cleared any old view and the new
            // one is stored last, so a throw before that point leaves no view. This destroy is
            // then a no-op, and Error is not replaced by Idle.
            listener.emitFailure(ex)
            destroy()
        }
    }

    companion object {

        const val TAG = "CidBannerAdView"
    }

}
