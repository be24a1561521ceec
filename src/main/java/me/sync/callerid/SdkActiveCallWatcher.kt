package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.admob.sdk.IAdLoaderActiveCallWatcher

/**
 * Takes the SDK's active-call events and replays them to its subscribers.
 */
interface SdkActiveCallWatcher : IAdLoaderActiveCallWatcher {
    val events: Flow<ActiveCallEvent>
}
