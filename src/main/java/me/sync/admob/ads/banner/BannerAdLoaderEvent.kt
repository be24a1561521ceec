/*
 * Models banner ad callbacks as sealed events, each tagged with a type that separates load
 * outcomes (loaded or failed) from interactions such as clicks, impressions and open or close.
 * Only the failure case carries data: an SDK load error or a local throwable, either of which may
 * be null.
 */
package me.sync.admob.ads.banner

import com.google.android.gms.ads.LoadAdError

sealed class BannerAdLoaderEvent(val type: BannerAdLoaderEventType) {

    object OnAdClicked : BannerAdLoaderEvent(BannerAdLoaderEventType.ViewEvent)

    object OnAdImpression : BannerAdLoaderEvent(BannerAdLoaderEventType.ViewEvent)

    object OnAdSwipeGestureClicked : BannerAdLoaderEvent(BannerAdLoaderEventType.ViewEvent)

    object OnAdClosed : BannerAdLoaderEvent(BannerAdLoaderEventType.ViewEvent)

    object OnAdOpened : BannerAdLoaderEvent(BannerAdLoaderEventType.ViewEvent)

    object OnAdLoaded : BannerAdLoaderEvent(BannerAdLoaderEventType.LoadedEvent)

    data class OnAdFailedToLoad(
        val error: LoadAdError? = null,
        val throwable: Throwable? = null
    ) : BannerAdLoaderEvent(BannerAdLoaderEventType.LoadedEvent)

}
