/*
 * Broadcasts published values to every collector currently subscribed to events. Nothing is
 * replayed, so a subscriber sees only values published after it starts collecting.
 */
package me.sync.callerid

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull

class SharedEventBus<T>() {
    /**
     * One extra buffer slot with DROP_OLDEST means tryEmit never suspends, and a slow collector
     * can lose an older pending event.
     */
    private val sharedFlow = MutableSharedFlow<DataEvent<T>>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Wrapping each value in DataEvent lets a null T pass through, because filterNotNull only
     * removes null wrappers.
     */
    private val eventFlow = NonNullFlow(
        sharedFlow.filterNotNull()
    )

    val events: Flow<T>
        get() = eventFlow

    /**
     * This returns true even with no subscribers, in which case the event is discarded.
     */
    fun publish(data: T): Boolean {
        return sharedFlow.tryEmit(DataEvent(data))
    }
}
