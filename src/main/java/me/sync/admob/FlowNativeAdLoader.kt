package me.sync.admob

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.nativead.NativeAd2

internal data class FlowNativeAdLoader(
    val loader: AdLoader,
    val events: NativeAdEvents<NativeAd2>,
) : Flow<NativeAd2> {
    fun loadAd(request: AdRequest) = loader.loadAd(request)

    override suspend fun collect(collector: FlowCollector<NativeAd2>) {
        // Collection is forwarded to the shared event flow, so the loader itself emits nothing and
        // each collector sees events.flow.
        events.flow.collect(collector)
    }
}
