/*
 * Stores an ad setup, copies its app IDs and debug flags into shared static settings, and starts
 * the Mobile Ads SDK only when consent allows ads or the device is outside a GDPR country. The
 * no-argument init reuses the stored setup, so init(setup) must run first. An atomic flag lets the
 * SDK start run at most once. Its completion callback sets a state flow that waitInit suspends on
 * until it becomes true.
 */
package me.sync.admob.ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import me.sync.admob.common.Debug
import me.sync.admob.logWait
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.CidAdConstants
import me.sync.admob.sdk.CidAdSetup
import me.sync.admob.sdk.CidAdsSafeInitializer
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer

@Singleton
class CidAdInitializer @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val adsConsentManager: ICidAdsConsentManager,
    private val sdkInternalSettingsRepository: IAdLoaderSdkInternalSettingsRepository
) : ICidAdsInitializer {

    /**
     * Volatile so a setup written by init(setup) on one thread is visible to a later init() on
     * another.
     */
    @Volatile
    private var setup: CidAdSetup? = null
    private val initStarted = AtomicBoolean(false)

    /**
     * Becomes true only in onInitialized; because a StateFlow holds its latest value, waiters
     * arriving after completion see true at once.
     */
    private val adsReady = MutableStateFlow(false)
    private val adsReadyFlow = adsReady

    companion object {
        const val TAG = "CidAdInitializer"
    }

    override fun init() {
        val setup = setup ?: throw IllegalStateException("No setup provided")
        init(setup)
    }

    override fun init(setup: CidAdSetup) {
        Debug.DebugLog.logDebug(TAG, "init")
        this.setup = setup
        CidAdConstants.releaseAppId = setup.appId
        CidAdConstants.debugAppId = setup.debugSettings?.debugAppId.orEmpty()
        ICidAdsInitializer.useRealAdsOnDebug =
            setup.debugSettings?.useRealAdsOnDebug ?: false
        ICidAdsInitializer.useGDPRDebugSettings =
            setup.debugSettings?.useGDPRDebugSettings ?: false
        // When neither condition holds nothing starts, and a later init call can still start the
        // SDK because initStarted stays false.
        if (adsConsentManager.canRequestAds || !Ads.isGdprCountry(context)) {
            initMobileAds()
        }
    }

    private fun initMobileAds() {
        Debug.DebugLog.logDebug(TAG, "init : isAdsDisabled: false")

        // getAndSet checks and marks in one atomic step, so every call after the first returns
        // here.
        if (initStarted.getAndSet(true)) return

        // A mismatched app ID is only logged, in debug builds, and the start still proceeds.
        if (Ads.isDifferentAppId(context)) {
            if (Debug.isDebug() || Debug.isDebugMode()) {
                Log.e(TAG, "different appId")
            }
        }

        CidAdsSafeInitializer.init(context)

        MobileAds.initialize(context, ::onInitialized)
        if (Ads.shouldSetupTestDeviceConfiguration()) {
            Debug.DebugLog.logDebug(TAG, "setupTestDeviceConfiguration")
            val testDeviceIds = Ads.getTestDeviceIds(context)
            Debug.DebugLog.logDebug(TAG, "test device ids: $testDeviceIds")
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            )
        }
    }

    /**
     * Reports that the start has begun, which can be before onInitialized has run.
     */
    override fun isInitialized(): Boolean = initStarted.get()

    override suspend fun waitInit(breakIdCanNotRequestAds: Boolean) {
        // With the flag set and no consent, this returns immediately instead of suspending.
        if (breakIdCanNotRequestAds && !adsConsentManager.canRequestAds) {
            Debug.DebugLog.logVerbose(TAG, "waitInit: BREAK")
            return
        }

        // filter plus take(1) ends collection on the first true value, so the call returns once
        // the SDK has reported ready.
        adsReadyFlow
            .filter { it }
            .take(1)
            .logWait(TAG, "waitAdInit") { it }
            .collect { Debug.DebugLog.logVerbose(TAG, "waitInit: DONE") }
    }

    private fun onInitialized(status: InitializationStatus) {
        Debug.DebugLog.logDebug(TAG, "MobileAds.initialize: DONE")
        if (Debug.isDebugMode() && Debug.isDebuggable(context)) {
            val statusMap = status.adapterStatusMap
            for (adapter in statusMap.keys) {
                val desc = statusMap[adapter]?.description.orEmpty()
                val latency = statusMap[adapter]?.latency ?: ""
                Debug.DebugLog.logDebug(
                    TAG,
                    String.format("Adapter name: %s, Description: %s, Latency: %d", adapter, desc, latency)
                )
            }
        }
        // Set after any logging, which releases every waitInit caller.
        adsReady.value = true
    }
}
