/*
 * Wraps a throwable in a failed-to-load event with no LoadAdError and emits it, so exceptions
 * travel the same event stream as SDK failures.
 */
package me.sync.admob.ads.nativead

import kotlinx.coroutines.flow.FlowCollector

internal object NativeAdErrorEmitter {

    suspend fun emit(
        collector: FlowCollector<NativeAdEvent>,
        throwable: Throwable
    ) {
        collector.emit(
            NativeAdEvent.AdFailedToLoadEvent(
                throwable = throwable,
            )
        )
    }
}
