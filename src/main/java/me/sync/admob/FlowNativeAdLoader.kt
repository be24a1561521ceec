/*
 * Pairs an AdLoader with an event source, so one object both starts native ad loads and streams
 * their events.
 */
package me.sync.admob

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.nativead.NativeAdEvent

internal data class FlowNativeAdLoader(
    val loader: AdLoader,
    val events: NativeAdEvents<NativeAdEvent>,
) : Flow<NativeAdEvent> {
    fun loadAd(request: AdRequest) = loader.loadAd(request)

    /**
     * Each collect subscribes straight to events.flow; this class adds no buffering or filtering
     * of its own.
     */
    override suspend fun collect(collector: FlowCollector<NativeAdEvent>) {
        events.flow.collect(collector)
    }
}
