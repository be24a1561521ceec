/*
 * Sends analytics events to two trackers, the logger tracker first and then the internal one.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug

@Singleton
internal class CompositeTracker @Inject constructor(
    internalAnalyticsTracker: CallerIdEventTracker,
    loggerTracker: EventTracker,
) : AnalyticsTracker {

    private val trackers: List<AnalyticsTracker> = listOf(
        loggerTracker,
        internalAnalyticsTracker,
    )

    override fun containsKey(event: String): Boolean {
        return trackers.isNotEmpty() && trackers.any { it.containsKey(event) }
    }

    override fun putValues(event: String, params: Map<String, String>?) {
        Debug.Log.v("CidTracker", "Event: $event; params: $params")
        // When any tracker knows the event, all of them receive it, including trackers whose
        // containsKey is false.
        if (containsKey(event)) {
            trackers.forEach { it.putValues(event, params) }
        }
    }
}
