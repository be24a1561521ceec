/*
 * Decides whether an ad is preloaded by balancing retention displays against ad displays under a
 * configured percentage. While retention is enabled, onStart and onStop each count one kind of
 * display, and shouldPreload compares the ratio of those counts with the percentage from
 * getRetentionConfig, which prefers remote settings over the provider's config. The counting,
 * trimming and decision methods are synchronized on the instance, so a read cannot interleave with
 * an increment or a reset.
 */
package me.sync.callerid

import android.content.SharedPreferences

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.scheme.fromHexOrNull
import me.sync.callerid.sdk.CidAdsRetentionConfig
import me.sync.callerid.sdk.CidAdsRetentionConfigBuilder
import me.sync.callerid.sdk.CidRetentionConfigProvider

@Singleton
class RetentionAdPolicy @Inject constructor(
    private val configProvider: CidRetentionConfigProvider,
    private val settingsRepository: SdkSettingsRepository,
    @Named("cid") preference: SharedPreferences
) : PreloadCondition, ActivityCallbacks2 {

    /**
     * Both counters live in the injected preferences under these keys, and shouldPreload only ever
     * reads them as a pair.
     */
    private val retentionCounter = CounterPreference(preference, "cid_ads_retention_counter")
    private val adsCounter = CounterPreference(preference, "cid_ads_counter")

    @Synchronized
    override fun onStart() {
        Debug.Log.v("CidAdsRetention", "onRetentionShown")
        if (!isRetentionEnabled()) return

        retentionCounter.increment()
        trimCountersIfNeeded()
    }

    @Synchronized
    override fun onStop() {
        Debug.Log.v("CidAdsRetention", "onAdShown")
        if (!isRetentionEnabled()) return

        adsCounter.increment()
        trimCountersIfNeeded()
    }

    override fun isPreloadReady(): Boolean {
        return isRetentionEnabled()
    }

    override fun getPreloadSlot(): Int {
        // Falls back from the config's timer to the default remote config's timer, then to 2000.
        return getRetentionConfig().retentionTimeTime ?: RemoteConfig.DEFAULT.retentionTimerTime ?: 2000
    }

    override fun getCacheLimit(): Int? {
        // Parses the configured button color hex and returns null when it is unset or cannot be
        // parsed.
        return getRetentionConfig().buttonColor?.let { fromHexOrNull(it)?.color }
    }

    @Synchronized
    override fun shouldPreload(): Boolean {
        if (!isRetentionEnabled()) return true
        // A percentage outside 0..100, or a percentage of 0, skips the ratio check and allows
        // preloading.
        val percentage = getRetentionConfig().percentage.takeIf { it in 0..100 }
        return if (percentage != null && percentage > 0) {
            val adsCount = adsCounter.get()
            val retentionCount = retentionCounter.get()

            Debug.Log.v(
                "CidAdsRetention",
                "shouldShowAdsByConfig: percentage= $percentage; adsCount=$adsCount; retentionCount=$retentionCount"
            )
            // Example: with percentage 30, 2 retention displays and 8 ads give 20 <= 30, so a
            // retention ad is due and this returns false. With both counts at 0 the ratio is NaN,
            // the comparison is false, and this returns true.
            val shouldShowRetentionAd: Boolean =
                ((retentionCount.toFloat() / (adsCount + retentionCount).toFloat()) * 100) <= percentage

            Debug.Log.v(
                "CidAdsRetention",
                "shouldShowRetentionAd: $shouldShowRetentionAd"
            )
            !shouldShowRetentionAd
        } else {
            true
        }
    }

    @Synchronized
    override fun shouldPreloadCurrentAd(): Boolean {
        return shouldPreload()
    }

    @Synchronized
    fun trimCountersIfNeeded() {
        val adsCount = adsCounter.get().toInt()
        val retentionCount = retentionCounter.get().toInt()
        // Resetting both counters together once either reaches 1000 keeps the counts bounded and
        // restarts the ratio from zero rather than skewing it.
        if ((adsCount >= 1000) || (retentionCount >= 1000)) {
            adsCounter.reset()
            retentionCounter.reset()
        }
    }

    fun getRetentionConfig(): CidAdsRetentionConfig {
        val remoteConfig = settingsRepository.getRemoteConfig()
        val remoteCidAdsRetentionConfigBuilder: CidAdsRetentionConfigBuilder? =
            (if (remoteConfig.retentionAdEnabled != null) {
                CidAdsRetentionConfig.builder().enabled(remoteConfig.retentionAdEnabled)
            } else {
                null
            })?.let { builder ->
                    if (remoteConfig.retentionAdPercentage != null) {
                        builder.percentage(remoteConfig.retentionAdPercentage)
                    } else {
                        builder
                    }
                }?.let { builder ->
                    if (remoteConfig.retentionButtonColor != null) {
                        builder.buttonColor(remoteConfig.retentionButtonColor)
                    } else {
                        builder
                    }
                }?.let { builder ->
                    if (remoteConfig.retentionTimerTime != null) {
                        builder.timerMls(remoteConfig.retentionTimerTime)
                    } else {
                        builder
                    }
                }
        return remoteCidAdsRetentionConfigBuilder?.build() ?: configProvider.retentionConfig
    }

    @Synchronized
    fun isRetentionEnabled(): Boolean {
        // An out-of-range percentage does not turn retention off, and any in-range one passes too,
        // so the enabled flag decides; the config is rebuilt on each call.
        return getRetentionConfig().enabled &&
                getRetentionConfig().percentage.takeIf { it in 0..100 }?.let { it >= 0 } ?: true
    }
}
