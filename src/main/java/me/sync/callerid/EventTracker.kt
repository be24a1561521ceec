/*
 * Forwards analytics events to the server logger only when their name is in a fixed allowlist, as
 * a single injected instance.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.admob.analytics.ServerLoggerStub

@Singleton
class EventTracker @Inject constructor(
    private val serverLogger: ServerLoggerStub
) : AnalyticsTracker {

    /**
     * Events outside allowedEvents are dropped without notice; matching is exact and
     * case-sensitive, so "prepare_ad" would not pass. A null map is passed on as is.
     */
    override fun putValues(event: String, map: Map<String, String>?) {
        if (allowedEvents.contains(event)) {
            serverLogger.trackEvent(event, map)
        }
    }

    /**
     * Reports allowlist membership with the same exact match that putValues uses.
     */
    override fun containsKey(event: String): Boolean {
        return allowedEvents.contains(event)
    }

    companion object {
        /**
         * Searched linearly on each putValues or containsKey call.
         */
        val allowedEvents = listOf(
            "PREPARE_AD",
            "START_LOADING_AD",
            "SUCCESS_LOADING_AD",
            "FAILED_LOADING_AD",
            "PREPARE_BANNER_AD",
            "START_LOADING_BANNER_AD",
            "LOADING_BANNER_AD_SUCCESS",
            "LOADING_BANNER_AD_FAILED",
            "TRY_CREATE_BANNER",
            "CREATE_BANNER_EXCEPTION",
            "SET_SHOW_ADS",
            "GDPR_CHECK_FAILED",
            "SHOWING_AD",
            "LOAD_WATERFALL",
            "3_dots_menu_remove_click",
            "DONT_SHOW_ME_AGAIN"
        )
    }
}
