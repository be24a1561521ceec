/*
 * Load results carry kind 1 and a creation time in epoch seconds, while the lifecycle callbacks
 * that carry no data are singleton objects of kind 2.
 */
package me.sync.admob.ads.nativead

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import me.sync.admob.common.AppUtils

/**
 * Events emitted while loading and showing a native ad.
 */
sealed class NativeAdEvent(val kind: Int) {

    /**
     * Holds either an SDK LoadAdError or a throwable, and both are null by default. createdAt is
     * taken when the event is built.
     */
    data class AdFailedToLoadEvent(
        val error: LoadAdError? = null,
        val throwable: Throwable? = null,
        val createdAt: Long = AppUtils.nowEpochSeconds()
    ): NativeAdEvent(1), Comparable<AdFailedToLoadEvent> {
        /**
         * Orders by createdAt alone, so two different failures from the same second compare as 0
         * even though equals tells them apart.
         */
        override fun compareTo(other: AdFailedToLoadEvent): Int {
            return createdAt.compareTo(other.createdAt)
        }

        override fun toString(): String =
            "OnAdFailedToLoad(error=$error, throwable=$throwable, createdAt=$createdAt)"
    }

    data class NativeAdLoadedEvent(
        val nativeAd: NativeAd,
        val createdAt: Long
    ): NativeAdEvent(1) {
        override fun toString(): String =
            "OnNativeAdLoaded(nativeAd=$nativeAd, createdAt=$createdAt)"
    }

    object AdClickedEvent: NativeAdEvent(2)
    object AdClosedEvent: NativeAdEvent(2)
    object AdImpressionEvent: NativeAdEvent(2)
    object AdLoadedEvent: NativeAdEvent(2)
    object AdOpenedEvent: NativeAdEvent(2)
    object AdSwipeGestureClickedEvent: NativeAdEvent(2)

}
