package me.sync.admob

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Event bus for ad and consent callbacks: callbacks push wrapped events with tryEmit (never
 * suspends), collectors read the plain values from [flow]. [replay] keeps the last events for a
 * collector that subscribes after the callback fired.
 */
class NativeAdEvents<T>(replay: Int = 0) {

    val sharedFlow = MutableSharedFlow<EventWrapper<T>>(replay = replay, extraBufferCapacity = 64)

    val events: MutableSharedFlow<EventWrapper<T>>
        get() = sharedFlow

    val flow: Flow<T> = sharedFlow.map { it.value }
}
