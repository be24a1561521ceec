/*
 * Bridges the SDK's callback-style ad listener to a coroutine Flow. Each callback wraps the
 * matching banner event and pushes it into a shared event holder, and collecting this object
 * collects that holder's flow. Subclasses override callbacks but call super, so the event is still
 * emitted.
 */
package me.sync.admob.ads.banner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.EventWrapper
import me.sync.admob.NativeAdEvents

@Suppress("FunctionName")
open class CidAdListener : AdListener(), Flow<BannerAdLoaderEvent> {

    val events = NativeAdEvents<BannerAdLoaderEvent>()

    /**
     * Lets code outside the SDK, such as a throw while building the ad view, report the same
     * failed-to-load event, with no SDK error attached.
     */
    open fun emitFailure(th: Throwable) {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdFailedToLoad(null, th)))
    }

    /**
     * Collection is delegated, so collectors receive events from the one shared holder rather than
     * from a private stream.
     */
    override suspend fun collect(collector: FlowCollector<BannerAdLoaderEvent>) {
        events.flow.collect(collector)
    }

    override fun onAdClicked() {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdClicked))
    }

    override fun onAdClosed() {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdClosed))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdFailedToLoad(error = error)))
    }

    override fun onAdImpression() {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdImpression))
    }

    override fun onAdLoaded() {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdLoaded))
    }

    override fun onAdOpened() {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdOpened))
    }

    override fun onAdSwipeGestureClicked() {
        events.sharedFlow.tryEmit(EventWrapper(BannerAdLoaderEvent.OnAdSwipeGestureClicked))
    }

}
