/*
 * Loads one ad from a waterfall of ad units and publishes its progress as a single loading state
 * that callers observe. `preload` and `loadOnCallEnd` check the current state and, when a new ad
 * is needed, reset it to idle and launch `loadAd` in the shared `callerIdScope`. `loadAd` builds
 * one loader per unit and tries them strictly in order until one succeeds. Whole passes are
 * repeated under remote-config retry limits, waiting for network between passes. The live loaders
 * are kept in `singleLoaders` so a reload or `destroy` can release them. Every state change goes
 * through `updateLoadingState`.
 */
package me.sync.admob.ads.composite

import android.content.Context
import android.util.Log

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject
import javax.inject.Singleton

import com.hoc081098.flowext.concat
import com.hoc081098.flowext.defer

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import me.sync.admob.AdErrorCode
import me.sync.admob.ElapsedTimer
import me.sync.admob.LoadEndLogger
import me.sync.admob.SingleAdLoaderList
import me.sync.admob.TimestampUpdater
import me.sync.admob.ads.banner.BannerAdLoaderEvent
import me.sync.admob.ads.banner.CidBannerSingleAdLoader
import me.sync.admob.ads.banner.toErrorType
import me.sync.admob.ads.nativead.ActiveCallState
import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.ads.nativead.NativeAdEvent
import me.sync.admob.ads.nativead.NativeErrorMapper
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.AppUtils
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.flow.isOnline
import me.sync.admob.common.flow.repeatWhen
import me.sync.admob.common.flow.whenConnected
import me.sync.admob.common.flow.withIoContext
import me.sync.admob.common.flow.withMainContext
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.AdUnitType
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.DestroyableAdLoader
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoaderActiveCallWatcher
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.IShouldPreloadAdCondition
import me.sync.admob.sdk.ISingleAdLoader
import me.sync.admob.sdk.NativeAdLoadingState
import me.sync.admob.sdk.NoAddUnitsError

/**
 * Singleton entry point for the composite ad. Its public methods assert the main thread, while the
 * loading itself runs on IO and main contexts inside `callerIdScope`.
 */
@Singleton
class CompositeAdLoader @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val adsInitializer: ICidAdsInitializer,
    private val adUnitsRepository: IAdUnitsRepository,
    private val serverLoggerStub: ServerLoggerStub,
    private val settingsRepository: IAdLoaderSdkInternalSettingsRepository,
    private val shouldPreloadAdCondition: IShouldPreloadAdCondition,
) : ICompositeAdLoader,
    IAdCompositeLoader,
    IAdLoaderActiveCallWatcher {
    /**
     * Scope that owns every launched load and the eager online-status sharing; `destroy` clears
     * it.
     */
    private val callerIdScope = ReusableCallerIdScope.create()

    /**
     * The only stored loading state, starting at `IdleNone`. It is exposed unchanged as
     * `adLoadingState`, so every caller observes the same flow.
     */
    private val loadingStateFlow = MutableStateFlow<IAdLoadingState>(IAdLoadingState.IdleNone)

    /**
     * Holds the latest call state derived in `onActiveCallEvent`.
     */
    private val callStateFlow = MutableStateFlow<ActiveCallState>(ActiveCallState.Inactive)

    /**
     * Created on first access, which happens only inside `awaitConnected`. It then keeps the
     * connectivity flow running in `callerIdScope` and replays the last value to new collectors.
     */
    private val isOnlineFlow: SharedFlow<Boolean> by lazy {
        context.isOnline().shareIn(callerIdScope, SharingStarted.Eagerly, 1)
    }

    override val adLoadingState: Flow<IAdLoadingState> = loadingStateFlow

    override val currentAdLoadingState: IAdLoadingState
        get() = loadingStateFlow.value

    /**
     * Loaders of the current waterfall, filled in `loadAd` and emptied by `destroyLoaders`.
     */
    private val singleLoaders = SingleAdLoaderList<ISingleAdLoader>()

    /**
     * True only while the stored state's type is `Loading`; success, error and idle all read as
     * false.
     */
    override val isLoading: Boolean
        get() = synchronized(this) {
            currentAdLoadingState.type == AdLoadingStateType.Loading
        }

    /**
     * Same decision table as `preload`, but a load started here uses the call-end retry settings.
     * It skips the ads-enabled and preload-condition checks. It always returns the shared state
     * flow, so callers watch the launched load through it.
     */
    override fun loadOnCallEnd(retry: Boolean): Flow<IAdLoadingState> {
        logMessage("loadOnCallEnd: retry = $retry")

        // An error state is kept as is unless the caller asks to retry. This check runs before the
        // lock, so it reads the state without synchronization.
        if (loadingStateFlow.value.type == AdLoadingStateType.Error && !retry) {
            logMessage("loadOnCallEnd : cancel")
            return loadingStateFlow
        }

        synchronized(this) {
            // The check-then-launch below must not interleave with `preload` or `destroy`, which
            // lock the same monitor.
            AppUtils.assertMainThread()

            val currentState = loadingStateFlow.value

            logMessage("preloadOnCallEnd : $currentState")

            when {
                // A load is already running; the caller simply observes it through the returned
                // flow.
                currentState.type == AdLoadingStateType.Loading -> {
                    logMessage("preloadOnCallEnd: loading -> return")
                }

                currentState.type == AdLoadingStateType.Success -> {
                    when {
                        currentState is NativeAdLoadingState.Success -> {
                            val ad = currentState.ad
                            // A native ad that does not need replacing is kept. A stale one is
                            // destroyed before the state is reset, so no observer keeps using a
                            // released ad.
                            if (!ad.shouldGetNewAd()) {
                                logMessage("preloadOnCallEnd: NativeAdLoadingState.Success -> return")
                            } else {
                                logMessage("preloadOnCallEnd: shouldGetNewAd ->  ad.destroy()")
                                ad.destroy()
                                updateLoadingState(IAdLoadingState.IdleNone)

                                // Launched rather than awaited, so this method returns at once.
                                // Observers see `IdleNone` until `loadAd` publishes `Loading`.
                                callerIdScope.launch {
                                    logMessage("preloadOnCallEnd:  loadAd(onCallEnd = true)")
                                    loadAd(reload = true, onCallEnd = true)
                                }
                            }
                        }

                        // A loaded banner is always kept, with no staleness check.
                        currentState is BannerAdLoadingState.Success -> {
                            logMessage("preloadOnCallEnd: BannerAdLoadingState.Success -> return")
                        }

                        else -> {
                            // Any other success type is discarded and reloaded.
                            updateLoadingState(IAdLoadingState.IdleNone)

                            callerIdScope.launch {
                                logMessage("preloadOnCallEnd:  loadAd(onCallEnd = true)")
                                loadAd(reload = true, onCallEnd = true)
                            }
                        }
                    }
                }

                else -> {
                    // Idle or error (with retry requested) states start a fresh load.
                    updateLoadingState(IAdLoadingState.IdleNone)

                    callerIdScope.launch {
                        logMessage("preloadOnCallEnd:  loadAd(onCallEnd = true)")
                        loadAd(reload = true, onCallEnd = true)
                    }
                }
            }
        }
        return loadingStateFlow
    }

    /**
     * Incoming, answered and outgoing calls all map to an active call carrying the phone number;
     * only a finished call maps back to inactive.
     */
    override fun onActiveCallEvent(event: ActiveCallEvent) {
        logMessage("onActiveCallEvent: $event")

        val newCallState = when (event) {
            is ActiveCallEvent.OnIncomingCallAnswered -> {
                ActiveCallState.ActiveCall(event.phoneNumber)
            }

            is ActiveCallEvent.OnPhoneCallFinished -> {
                ActiveCallState.Inactive
            }

            is ActiveCallEvent.OnOutgoingCall -> {
                ActiveCallState.ActiveCall(event.phoneNumber)
            }

            is ActiveCallEvent.OnIncomingCall -> {
                ActiveCallState.ActiveCall(event.phoneNumber)
            }
        }
        logMessage("onCallState: $newCallState")
        callStateFlow.value = newCallState
    }

    /**
     * Both gates below return silently, leaving the current state untouched.
     */
    @Synchronized
    override fun preload() {
        AppUtils.assertMainThread()

        if (!settingsRepository.shouldDisplayAds()) {
            Debug.DebugLog.logVerbose(TAG, "${hashCode()}: preload: ads disabled")
            return
        }

        if (!shouldPreloadAdCondition.shouldPreloadCurrentAd()) {
            Debug.DebugLog.logVerbose(TAG, "${hashCode()}: preload: should not preload current ad -> skip")
            return
        }

        val currentState = loadingStateFlow.value

        logMessage("preload : $currentState")

        // Same branching as in `loadOnCallEnd`, but a load started here uses `generalRetryCount`.
        when {
            currentState.type == AdLoadingStateType.Loading -> {
                logMessage("preload: loading -> return")
            }

            currentState.type == AdLoadingStateType.Success -> {
                when {
                    currentState is NativeAdLoadingState.Success -> {
                        val ad = currentState.ad
                        if (!ad.shouldGetNewAd()) {
                            logMessage("preload: NativeAdLoadingState.Success -> return")
                        } else {
                            logMessage("preload: shouldGetNewAd ->  ad.destroy()")
                            ad.destroy()
                            updateLoadingState(IAdLoadingState.IdleNone)

                            callerIdScope.launch {
                                logMessage("preload: loadAd()")
                                loadAd(reload = true, onCallEnd = false)
                            }
                        }
                    }

                    currentState is BannerAdLoadingState.Success -> {
                        logMessage("preload: BannerAdLoadingState.Success -> return")
                    }

                    else -> {
                        updateLoadingState(IAdLoadingState.IdleNone)

                        callerIdScope.launch {
                            logMessage("preload: loadAd()")
                            loadAd(reload = true, onCallEnd = false)
                        }
                    }
                }
            }

            else -> {
                updateLoadingState(IAdLoadingState.IdleNone)

                callerIdScope.launch {
                    logMessage("preload: loadAd()")
                    loadAd(reload = true, onCallEnd = false)
                }
            }
        }
    }

    /**
     * In test-ads mode the repository is not read at all. Otherwise duplicates are dropped while
     * keeping each unit's first position, so waterfall order is preserved.
     */
    private suspend fun getAdUnits(): List<AdUnit> {
        return if (Debug.useAdmobTestAds) {
            listOf(testAdUnit)
        } else {
            adUnitsRepository.getAll()
                .distinct()
        }
    }

    /**
     * Marks the point where a single loader's stream is cut off, whether it succeeded or failed.
     */
    private fun isFinishedState(it: IAdLoadingState) =
        it.type == AdLoadingStateType.Success || it.type == AdLoadingStateType.Error

    private fun isSuccessState(
        it: IAdLoadingState,
    ) = it.type == AdLoadingStateType.Success

    /**
     * Runs inside `callerIdScope` and awaits the result, so the caller suspends until the whole
     * waterfall finishes. Clearing the scope stops the load. Failures never escape: they end as an
     * error state.
     */
    private suspend fun loadAd(
        reload: Boolean,
        onCallEnd: Boolean,
    ) {
        callerIdScope.async {
            // Releases the previous waterfall's loaders on the main thread before new ones are
            // created.
            if (reload) {
                withMainContext {
                    destroyLoaders()
                }
            }
            withIoContext {
                /*
                    Ждём инициализации
                 */
                adsInitializer.waitInit()

                try {
                    // Counts finished waterfall passes. It is reported in the failure when no pass
                    // succeeds.
                    val retryCounter = AtomicInteger(0)

                    val units = getAdUnits()
                    // Caught below, so an empty unit list ends as an error state rather than a
                    // crash.
                    if (units.isEmpty()) {
                        throw NoAddUnitsError
                    }

                    // The `Loading` subtype comes from the first unit only. For example, a list
                    // starting with a banner unit publishes `BannerAdLoadingState.Loading` even if
                    // native units follow.
                    val loadingState = when (units.first().adUnitType) {
                        AdUnitType.Native -> NativeAdLoadingState.Loading
                        AdUnitType.Banner -> BannerAdLoadingState.Loading
                    }
                    updateLoadingState(loadingState)

                    logMessage("units: $units")

                    // Loaders are created and registered on the main thread, so `destroyLoaders`
                    // can reach them before any of them starts.
                    val loadingFlowList = withMainContext {
                        val loaders = createSingleLoaders(units)
                        logMessage("loaders: ${
                            loaders.map {
                                "${it.hashCode()}::${it.type.name}::${it.adUnit.type}"
                            }
                        }")

                        singleLoaders.addAll(loaders)

                        // `defer` delays each `load` call until `concat` subscribes to it. With
                        // units A, B, C, unit B is requested only after A ends without success.
                        // `take(1)` stops each loader at its first success or error.
                        loaders.map { loader ->
                            defer {
                                withMainContext { loader.load(retry = reload) }
                                    .filter { isFinishedState(it) }
                                    .take(1)
                            }
                        }
                    }

                    val adsRemoteConfig = settingsRepository.adsRemoteConfig
                    logDebug("remoteConfig : $adsRemoteConfig")

                    serverLoggerStub.trackEvent(
                        event = "LOAD_WATERFALL",
                        params = mapOf("REMOTE_CONFIG" to adsRemoteConfig.toString())
                    )

                    // On call end, retries need both the flag and a positive count. For example,
                    // flag true with count 2 passes 2, while flag false or count 0 passes 0. Other
                    // loads pass `generalRetryCount` unchanged.
                    val maxRetryCount = if (onCallEnd) {
                        if (adsRemoteConfig.retryOnCallEnd && adsRemoteConfig.retryOnCallEndCount > 0) {
                            adsRemoteConfig.retryOnCallEndCount
                        } else {
                            0
                        }
                    } else {
                        adsRemoteConfig.generalRetryCount
                    }
                    // Converts seconds to milliseconds, e.g. 3 becomes 3000.
                    val retryInterval = 1000L * adsRemoteConfig.delayBetweenRetrySec
                    // A pass yields the first success from the ordered loaders, or null when every
                    // loader finished without one. Only a null result asks for a repeat, and
                    // before repeating, an offline device first waits for connectivity. A non-null
                    // result is published; null after the final pass becomes
                    // `UnableToLoadNativeAdError`.
                    repeatWhen(
                        repeat = maxRetryCount,
                        delay = retryInterval,
                        ifCondition = { it == null },
                        whenCondition = {
                            if (!AppUtils.isNetworkConnected(context)) {
                                // After connectivity returns, the extra 1.2 s pause gives the
                                // network time to settle before the next pass.
                                awaitConnected()
                                delay(1200)
                            }
                        },
                        block = {
                            // hashCode() here is the coroutine scope's, not the loader's
                            Debug.DebugLog.logVerbose(
                                TAG,
                                "CompositeAdLoader: ${hashCode()} START: ${retryCounter.get()}"
                            )

                            val timeElapsedBox = ElapsedTimer(0L)
                            val finalBannerAdLoadingState = loadingFlowList.concat()
                                .doOnNext {
                                    logDebug("STATE: $it")
                                }
                                .onStart {
                                    // Start and end timing share one `ElapsedTimer` box. Each
                                    // finished loader state is logged against the time recorded
                                    // when the pass began.
                                    TimestampUpdater(
                                        timeElapsedBox, "TimeOn", "loadAd"
                                    ).update()
                                }
                                .onEach { state ->
                                    LoadEndLogger(
                                        state, { isSuccessState(it) }, timeElapsedBox, "TimeOn", "loadAd"
                                    ).logEnd()
                                }
                                .let { flow: Flow<IAdLoadingState> ->
                                    flow.firstOrNull { isSuccessState(it) }
                                }

                            retryCounter.incrementAndGet()

                            Debug.DebugLog.logVerbose(
                                TAG,
                                "CompositeAdLoader: ${hashCode()} END: $finalBannerAdLoadingState"
                            )

                            logDebug("FINAL STATE: $finalBannerAdLoadingState")

                            return@repeatWhen finalBannerAdLoadingState
                        }
                    )?.let { successAdLoadingState ->
                        updateLoadingState(successAdLoadingState)
                    } ?: throw UnableToLoadNativeAdError(
                        retries = retryCounter.get(),
                    )
                } catch (error: Throwable) {
                    // Cancellation is rethrown so a stopped load does not publish an error state.
                    if (error is CancellationException) throw error
                    // Every failure, including banner waterfalls and an empty unit list, is
                    // published as `NativeAdLoadingState.Error`.
                    updateLoadingState(
                        NativeAdLoadingState.Error(
                            throwable = error
                        )
                    )

                    if (error is UnableToLoadNativeAdError) {
                        logError("ErrorType: ${error.nativeErrorTypes}")
                    }

                    AppUtils.logError(error)
                }
            }
        }.await()
    }

    /**
     * Suspends until the `whenConnected` flow built on the shared online status completes.
     */
    private suspend fun awaitConnected() {
        context.whenConnected(isOnlineFlow)
            .collect {
                logDebug("whenConnected: online")
            }
    }

    /**
     * Returns one loader per unit in the same order, which fixes the waterfall order.
     */
    private fun createSingleLoaders(
        units: List<AdUnit>
    ): List<ISingleAdLoader> {
        // Fails fast on an empty list; `loadAd` already checks this earlier.
        if (units.isEmpty()) {
            throw IllegalStateException("Empty units")
        }

        logMessage("loadingFlowList: $units")

        fun createLoader(adUnit: AdUnit): ISingleAdLoader {
            return when (adUnit.adUnitType) {
                AdUnitType.Banner -> CidBannerSingleAdLoader(
                    context = context,
                    adUnit = adUnit,
                    serverLogger = serverLoggerStub,
                )

                AdUnitType.Native -> CidNativeSingleAdLoader(
                    context = context,
                    adUnit = adUnit,
                    serverLoggerStub = serverLoggerStub,
                )
            }
        }

        return units
            .map { adUnit ->
                createLoader(adUnit)
            }
    }

    /**
     * Failure raised when every pass of the waterfall yields no ad. Besides the retry count, it
     * can carry the cause and per-format load errors.
     */
    data class UnableToLoadNativeAdError(
        val throwable: Throwable? = null,
        val nativeErrors: List<NativeAdEvent.AdFailedToLoadEvent>? = null,
        val bannerErrors: List<BannerAdLoaderEvent.OnAdFailedToLoad>? = null,
        val retries: Int = 0,
    ) : Exception(throwable) {
        /**
         * Maps native load failures to error codes; a null list gives an empty list.
         */
        val nativeErrorTypes: List<AdErrorCode>
            get() {
                val banners = nativeErrors ?: return emptyList()
                return banners.map { NativeErrorMapper.toErrorCode(it) }
            }

        /**
         * Same mapping for banner failures.
         */
        val bannerErrorTypes: List<AdErrorCode>
            get() {
                val banners = bannerErrors ?: return emptyList()
                return banners.map { it.toErrorType() }
            }
    }

    /**
     * Only loaders that implement `DestroyableAdLoader` are destroyed, but all of them are
     * removed. Locking the list keeps destroy and clear from interleaving with another release.
     */
    private fun destroyLoaders() {
        synchronized(singleLoaders) {
            singleLoaders
                .filterIsInstance<DestroyableAdLoader>()
                .forEach {
                    it.destroy()
                }
            singleLoaders.clear()
        }
    }

    /**
     * Order matters: loaders are released first, then the scope is cleared, and the state reset
     * comes last so observers end on `IdleNone`.
     */
    @Synchronized
    override fun destroy() {
        AppUtils.assertMainThread()

        logMessage("destroy")

        destroyLoaders()

        callerIdScope.clear()

        updateLoadingState(IAdLoadingState.IdleNone)
    }

    companion object {
        private const val TAG = "CompositeAdLoader"

        /**
         * Fixed native unit that replaces the repository's units when `Debug.useAdmobTestAds` is
         * set.
         */
        private val testAdUnit = AdUnit(
            id = "ca-app-pub-3940256099942544/1044960115",
            type = "call_started_1",
            isNative = true,
            isInline = false
        )
    }

    /**
     * Debug-level log; the instance hash prefix tells instances apart.
     */
    private fun logMessage(msg: String) {
        Debug.DebugLog.logDebug(
            TAG,
            "${hashCode()}: $msg"
        )
    }

    /**
     * Verbose-level log with the same prefix.
     */
    private fun logDebug(msg: String) {
        Debug.DebugLog.logVerbose(
            TAG,
            "${hashCode()}: $msg"
        )
    }

    /**
     * Written only in debug builds or debug mode, directly through `Log.e`.
     */
    private fun logError(msg: String) {
        if (Debug.isDebug || Debug.isDebugMode) {
            Log.e(
                TAG,
                "${hashCode()}: $msg",
                null
            )
        }
    }

    /**
     * The only writer of `loadingStateFlow`. Because `StateFlow` drops values equal to the current
     * one, setting the same state twice emits once.
     */
    private fun updateLoadingState(loadingState: IAdLoadingState) {
        logMessage("onLoadingState: $loadingState")

        loadingStateFlow.value = loadingState
    }
}
