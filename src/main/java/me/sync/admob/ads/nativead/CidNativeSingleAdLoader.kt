/*
 * Loads one native ad for a fixed ad unit and publishes its progress as a state flow that callers
 * observe. load and preload both go through preload. preload resets the state to Idle and starts a
 * load on a reusable coroutine scope, unless a load is running or a still-fresh ad is held. The
 * flow built in loadNativeAd2 tracks every event, keeps the first loaded or terminal one and
 * writes it back as Success or Error. destroy releases the held ad, clears the scope and returns
 * to Idle; preload and destroy assert the main thread.
 */
package me.sync.admob.ads.nativead

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import me.sync.admob.AdErrorCode
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.Debug
import me.sync.admob.common.assertMainThread
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.CidNativeAd
import me.sync.admob.sdk.ISingleNativeAdLoader
import me.sync.admob.sdk.NativeAdLoadingState

internal class CidNativeSingleAdLoader @Inject constructor(
    @ApplicationContext val context: Context,
    override val adUnit: AdUnit,
    private val serverLoggerStub: ServerLoggerStub,
) : ISingleNativeAdLoader {

    /**
     * Every load coroutine runs here; destroy clears it and later preloads launch into the same
     * instance.
     */
    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()

    /**
     * Holds the current ad state. It starts Idle and is replaced through preload, destroy and
     * setLoadingState. load returns this same StateFlow, so callers see every later change.
     */
    private val loadingState = MutableStateFlow<NativeAdLoadingState>(NativeAdLoadingState.Idle)
    /**
     * Written only by onActiveCallEvent.
     */
    private val callState = MutableStateFlow<ActiveCallState>(ActiveCallState.Inactive)
    override val currentAdLoadingState: NativeAdLoadingState
        get() = loadingState.value

    override val adLoadingState: Flow<NativeAdLoadingState>
        get() = loadingState

    override fun onActiveCallEvent(event: ActiveCallEvent) {
        logDebug("onActiveCallEvent: $event")
        // Incoming, answered and outgoing calls all map to ActiveCall with the event's number;
        // only a finished call returns to Inactive.
        val state = when (event) {
            is ActiveCallEvent.OnIncomingCall -> ActiveCallState.ActiveCall(event.phoneNumber)
            is ActiveCallEvent.OnIncomingCallAnswered -> ActiveCallState.ActiveCall(event.phoneNumber)
            is ActiveCallEvent.OnOutgoingCall -> ActiveCallState.ActiveCall(event.phoneNumber)
            is ActiveCallEvent.OnPhoneCallFinished -> ActiveCallState.Inactive
        }
        logDebug("onCallState: $state")
        callState.value = state
    }

    @Synchronized
    override fun load(retry: Boolean): Flow<NativeAdLoadingState> {
        logDebug("load")
        // A previous failure is not retried unless the caller asks. With retry false, the existing
        // Error flow is returned without a new load; in every other case preload runs first.
        if (loadingState.value is NativeAdLoadingState.Error && retry.not()) {
            return loadingState
        }
        return loadingState.also { preload() }
    }

    @Synchronized
    override fun preload() {
        assertMainThread()
        val state = loadingState.value

        logDebug("preload : $state")
        // Loading means a request is in flight, so a second one is skipped. A Success ad is kept
        // unless shouldGetNewAd reports it should be replaced, in which case it is destroyed
        // first. Idle and Error fall through to a new load.
        when {
            state is NativeAdLoadingState.Loading -> {
                logDebug("preload: loading -> return")
                return
            }

            state is NativeAdLoadingState.Success -> {
                val ad = state.ad
                when {
                    ad.shouldGetNewAd() -> {
                        logDebug("preload: shouldGetNewAd ->  ad.destroy()")
                        ad.destroy()
                    }

                    else -> return
                }
            }
        }

        // The state is reset to Idle before launching, so observers stop seeing the destroyed ad
        // or the old error while the new request runs.
        NativeAdLoadingState.Idle.also {
            this.logDebug("onLoadingState: $it")
            loadingState.value = it
        }

        // The load runs asynchronously; preload returns at once and results arrive only through
        // loadingState.
        scope.launch {
            logDebug("preload: loadNativeAd(): START")
            loadNativeAd()
            logDebug("preload: loadNativeAd(): DONE")
        }
    }

    @Synchronized
    override fun destroy() {
        assertMainThread()

        logDebug("destroy")

        val state = loadingState.value
        // Only a Success state holds an ad to release; every other state has nothing to destroy.
        val ad = (state as? NativeAdLoadingState.Success)?.ad

        ad?.destroy()?.also {
            Debug.isDebug()
        }

        scope.clear()

        NativeAdLoadingState.Idle.also {
            logDebug("onLoadingState: $it")
            loadingState.value = it
        }
    }

    /**
     * Writes the state without the lock or main-thread check that preload and destroy use.
     */
    internal fun setLoadingState(state: NativeAdLoadingState) {
        logDebug("onLoadingState: $state")
        loadingState.value = state
    }

    private fun trackStartLoading() {
        serverLoggerStub.trackEvent("START_LOADING_AD", mapOf("AD_UNIT" to adUnit.id))
    }

    /**
     * Failures send FAILED_LOADING_AD, and both AdLoadedEvent and NativeAdLoadedEvent send
     * SUCCESS_LOADING_AD; every other event sends nothing.
     */
    private fun trackLoadResult(nativeAdEvent: NativeAdEvent) {
        when (nativeAdEvent) {
            is NativeAdEvent.AdFailedToLoadEvent -> {
                serverLoggerStub.trackEvent("FAILED_LOADING_AD", mapOf("AD_UNIT" to adUnit.id))
            }

            NativeAdEvent.AdLoadedEvent, is NativeAdEvent.NativeAdLoadedEvent -> {
                serverLoggerStub.trackEvent("SUCCESS_LOADING_AD", mapOf("AD_UNIT" to adUnit.id))
            }

            else -> {
                //skip
            }
        }
    }

    /**
     * Gives code outside this class the same loaded-ad test that the filter in loadNativeAd2 uses.
     */
    internal fun isSuccess(nativeAdEvent: NativeAdEvent): Boolean = isNativeAdLoaded(nativeAdEvent)

    private fun isNativeAdLoaded(nativeAdEvent: NativeAdEvent): Boolean {
        return nativeAdEvent is NativeAdEvent.NativeAdLoadedEvent
    }

    /**
     * Events whose kind equals 1 are treated as terminal and end the load flow, just as loaded
     * events do.
     */
    private fun isTerminalEvent(nativeAdEvent: NativeAdEvent): Boolean {
        return nativeAdEvent.kind == 1
    }

    /**
     * Suspends until the launcher finishes, because the async result is awaited immediately, yet
     * the work itself runs inside scope.
     */
    private suspend fun loadNativeAd() {
        scope.async {
            LoadNativeAdLauncher(this@CidNativeSingleAdLoader).launch()
        }.await()
    }

    internal fun loadNativeAd2(adUnit: String): Flow<NativeAdEvent> {

        // A blank unit id is rejected before any tracking or loader setup.
        if (adUnit.isBlank()) {
            throw IllegalStateException("Empty unit")
        }

        logDebug("loadNativeAd: $adUnit")

        serverLoggerStub.trackEvent("PREPARE_AD", mapOf("AD_UNIT" to adUnit))

        val adLoaderBuilder = AdLoader.Builder(
            /* context = */ this.context,
            /* adUnitId = */ adUnit,
        )

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        // Requests landscape media, and video ads start muted.
        val adOptions = NativeAdOptions.Builder()
            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
            .setVideoOptions(videoOptions)
            .build()

        // The mapper turns the configured builder into a flow of NativeAdEvent that also exposes
        // loadAd.
        val adLoader = NativeErrorMapper.createNativeAdLoader(
            adLoaderBuilder.withNativeAdOptions(adOptions)
        )

        val request = AdRequest.Builder().build()

        // Each event is tracked before filtering, so analytics also count events that never reach
        // the state. take(1) ends the flow at the first loaded or terminal event, and doOnNext
        // turns it into Success or Error. The request is sent from onStart, so nothing loads until
        // the flow is collected.
        return adLoader
            .onEach { adEvent -> trackLoadResult(adEvent) }
            .filter { adEvent -> isNativeAdLoaded(adEvent) || isTerminalEvent(adEvent) }
            .onStart {
                trackStartLoading()
                adLoader.loadAd(request)
            }
            .take(1)
            .doOnNext { nativeAd ->
                when (nativeAd) {
                    is NativeAdEvent.NativeAdLoadedEvent -> {
                        setLoadingState(NativeAdLoadingState.Success(CidNativeAd(nativeAd.nativeAd)))
                    }

                    is NativeAdEvent.AdFailedToLoadEvent -> {
                        logError("loadNativeAd: failed: $nativeAd")
                        setLoadingState(NativeAdLoadingState.Error(nativeAd.error, nativeAd.throwable))
                    }

                    else -> {
                        // skip
                    }
                }
            }
            // a failed load ends the flow without a value
            .catch { }
    }

    /**
     * Carries the cause, the individual failure events and the retry count of an unsuccessful
     * load.
     */
    data class UnableToLoadNativeAdError(
        val throwable: Throwable? = null,
        val errors: List<NativeAdEvent.AdFailedToLoadEvent>? = null,
        val retries: Int = 0,
    ) : Exception(throwable) {

        /**
         * Recomputed on each access; null errors give an empty list.
         */
        val errorTypes: List<AdErrorCode>
            get() {
                return errors.orEmpty().map(NativeErrorMapper::toErrorCode)
            }
    }

    internal fun logError(message: String) {
        // Errors are logged only when a debug flag is set. Each message carries the instance hash,
        // ad unit type and type, so logs from separate loaders can be told apart.
        if (Debug.isDebug() || Debug.isDebugMode()) {
            Log.e(TAG, "${hashCode()} :: ${adUnit.adUnitType} :: ${adUnit.type} ::$message", null)
        }
    }

    /**
     * Lets helpers outside this class write through the same prefixed debug log.
     */
    internal fun logMessage(message: String) = logDebug(message)

    private fun logDebug(message: String) {
        me.sync.admob.common.Debug.DebugLog.logDebug(
            TAG,
            "${hashCode()} :: ${adUnit.adUnitType} :: ${adUnit.type} ::$message"
        )
    }

    companion object {
        const val TAG = "CidNativeSingleAdLoader"
    }


}
