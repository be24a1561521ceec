/*
 * Shares consent results app-wide: onResult wraps each result in an Event and emits it without
 * suspending, and observe exposes the resulting flow.
 */
package me.sync.admob.sdk

import me.sync.admob.Event
import me.sync.admob.NativeAdEvents
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UpdateConsentResultWatcher @Inject constructor() {

    private val onResult: NativeAdEvents<ConsentResult> = NativeAdEvents()

    fun observe(): Flow<ConsentResult> = onResult.flow

    /**
     * Returns what tryEmit reports, so false means the result was not emitted.
     */
    fun onResult(result: ConsentResult): Boolean = onResult.events.tryEmit(Event(result))

}
