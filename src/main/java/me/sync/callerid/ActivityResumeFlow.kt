/*
 * Narrows a stream of activity lifecycle events to resume events only, passing each matching event
 * through unchanged and in order.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType

internal fun Flow<ActivityLifecycleEvent>.onTypeResume(): Flow<ActivityLifecycleEvent> =
    filter { event ->
        event.type == ActivityLifecycleEventType.RESUME
    }
