/*
 * Preloads one interstitial ad at startup for game-type apps, with a single delayed retry on
 * failure. init reads a snapshot of settings through loadAdState. Depending on it, init skips,
 * loads at once, or waits for a settings signal (up to two minutes), then reads the snapshot again
 * and loads. loadAd builds a flow that waits for connectivity, triggers adDelegate.load while
 * listening to the delegate's events, and on the first load result may schedule a reload. Both
 * pipelines run in the class's own scope, bounded by timeout fallbacks.
 */
package me.sync.callerid

import android.content.Context
import com.hoc081098.flowext.timer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import me.sync.admob.ads.interstitial.InterstitialAdDelegate
import me.sync.admob.ads.interstitial.InterstitialAdEvent
import me.sync.admob.ads.interstitial.asFlow
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.whenConnected
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.isGame

@Singleton
class InterstitialAdManager @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val adDelegate: InterstitialAdDelegate,
    private val settingsRepository: SdkSettingsRepository,
    private val applicationType: CidApplicationType,
) : Initializable {

  /**
   * Holds the collectors launched by init and loadAd; nothing in this class cancels them.
   */
  private val scope = ReusableCallerIdScope.create()

  /**
   * Reads every flag fresh on each call, so a later call can see values changed since init.
   */
  private fun loadAdState(): AdState = with(settingsRepository) {
    AdState(
      isAdsDisabled = isAdsDisabled,
      isInterstitialEnabled = adDelegate.isEnabled(),
      isRemoteConfigSetFromBackend = isRemoteConfigSetFromBackend,
      isSetupDone = isSetupDone,
      isSetupShown = isSetupShown,
      preloadConfig = remoteConfig.let { config ->
        CidInterstitialPreloadSetupConfig(
          config.interstitialPreloadEnabled,
          config.interstitialRetryDelayMls,
        )
      }
    )
  }

  override fun init() {
    if (!applicationType.isGame()) {
      Debug.Log.v(TAG, "init: skip")
      return
    }

    val state = loadAdState()
    Debug.Log.v(TAG, "init")

    // Branches are tried in order: a finished or shown setup wins over everything, and waiting for
    // remote config happens only when loading was not allowed right away. With remote config
    // already set and loading not allowed, nothing is started.
    when {
      state.isSetupDone -> {
        Debug.Log.v(TAG, "init: setup done -> skip")
      }

      state.isSetupShown -> {
        Debug.Log.v(TAG, "init: setup shown -> skip")
      }

      // A null preload flag counts as enabled; only an explicit false blocks loading.
      !state.isAdsDisabled && state.isInterstitialEnabled && state.preloadConfig.enabled != false -> {
        Debug.Log.v(TAG, "init: loadAd")
        // Retry delay outside 1..60000 ms falls back to 10 s
        loadAd(state.preloadConfig.retryDelayTime?.takeIf { it in 1..60_000 } ?: 10_000)
      }

      !state.isRemoteConfigSetFromBackend -> {
        Debug.Log.v(TAG, "init: waitForRemoteConfig")
        // Waits for the first true value or gives up after 120 s; either way the body below runs
        // once.
        settingsRepository.observeNotificationsEnabled()
          .filter { it }
          .take(1)
          .map { }
          .withTimeoutFallback(120_000L, Unit)
          .doOnNext {
            // Re-reads settings because they may have changed while waiting; same gate and
            // clamping as the immediate path, e.g. a 90000 ms delay becomes 10000.
            val stateA = loadAdState()
            if (
              !stateA.isAdsDisabled &&
              stateA.isInterstitialEnabled &&
              stateA.preloadConfig.enabled != false
            ) {
              loadAd(stateA.preloadConfig.retryDelayTime?.takeIf { it in 1..60_000 } ?: 10_000)
            }
          }
          .launchIn(scope)
      }
    }
  }

  private fun loadAd(delayMs: Int?) {
    Debug.Log.v(TAG, "loadAd")

    // The connectivity wait is capped at 60 s, after which the chain continues even if still
    // offline.
    context.whenConnected()
      .withTimeoutFallback(60_000L, Unit)
      .doOnNext { Debug.Log.v(TAG, "loadAd: connected") }
      .transformLatest { _ ->
        if (DialogViewUtils.isOnline(context)) {
          // When online, load is triggered as collection of the delegate's events starts. When
          // offline, a bare Unit is emitted, which the filter below drops, so only the outer 120 s
          // fallback ends the chain.
          adDelegate.asFlow()
            .onStart {
              Debug.Log.v(TAG, "loadAd: start")
              adDelegate.load()
            }
        } else {
          flowOf(Unit)
        }.let { emitAll(it) }
      }
      .filter { it is InterstitialAdEvent.OnAdLoaded || it is InterstitialAdEvent.OnAdFailedToLoad }
      .mapNotNull { it as? InterstitialAdEvent }
      .take(1)
      .transformLatest { event ->
        Debug.Log.v(TAG, "loadAd: event: $event")

        // A loaded ad ends the chain with a plain Unit.
        when (event) {
          is InterstitialAdEvent.OnAdFailedToLoad -> {
            when (delayMs) {
              null -> flowOf(Unit)

              else -> {
                // On failure one reload is scheduled: timer emits once after delayMs, then
                // connectivity is awaited up to another 60 s, and load runs only if online. The
                // reload's own result is not observed here.
                delayMs.milliseconds
                  .let { timer(0, it) }
                  .transformLatest {
                    emitAll(context.whenConnected().withTimeoutFallback(60_000L, Unit))
                  }
                  .doOnNext { Debug.Log.v(TAG, "loadAd: reload: connected") }
                  .doOnNext {
                    Debug.Log.v(TAG, "loadAd: reload")
                    if (DialogViewUtils.isOnline(context)) {
                      adDelegate.load()
                    }
                  }
              }
            }
          }

          else -> flowOf(Unit)
        }.let { emitAll(it) }
      }
      .withTimeoutFallback(120_000L, Unit)
      .launchIn(scope)
  }

  /**
   * Immutable snapshot so every branch in init tests the same values.
   */
  private data class AdState(
    val isAdsDisabled: Boolean,
    val isInterstitialEnabled: Boolean,
    val isRemoteConfigSetFromBackend: Boolean,
    val isSetupDone: Boolean,
    val isSetupShown: Boolean,
    val preloadConfig: CidInterstitialPreloadSetupConfig
  )

  companion object {
    private const val TAG = "CidSdkInterstitialManager"
  }
}

/**
 * Ends the flow with valueOnTimeout when it has not completed within timeoutMs.
 */
private fun Flow<Unit>.withTimeoutFallback(timeoutMs: Long, valueOnTimeout: Unit): Flow<Unit> =
  withTimeoutFallback(this, timeoutMs, valueOnTimeout)
