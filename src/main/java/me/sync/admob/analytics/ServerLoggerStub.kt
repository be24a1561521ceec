/*
 * Builds a JSONObject from an event name and an optional map of Serializable values, prints it
 * through DebugLog and hands it to the private logEvent. The EVENTS and PARAM objects hold the
 * string keys that callers pass in. The string values, not the constant names, are what end up in
 * the JSON and the logs.
 */
package me.sync.admob.analytics

import java.io.Serializable

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.admob.common.Debug.DebugLog

import org.json.JSONException
import org.json.JSONObject

@Singleton
class ServerLoggerStub @Inject constructor() {

    object EVENTS {
        const val TRY_CREATE_BANNER = "TRY_CREATE_BANNER"
        const val CREATE_BANNER_EXCEPTION: String = "CREATE_BANNER_EXCEPTION"
        const val GDPR_CHECK_FAILED = "GDPR_CHECK_FAILED"
        const val START_LOADING_BANNER_AD = "START_LOADING_BANNER_AD"
        const val LOADING_BANNER_AD_SUCCESS = "LOADING_BANNER_AD_SUCCESS"
        const val LOADING_BANNER_AD_FAILED = "LOADING_BANNER_AD_FAILED"
        const val START_LOADING_AD = "START_LOADING_AD"
        /**
         * The stored value starts with FAILED, so it differs in word order from the constant name,
         * and log searches must use the value.
         */
        const val LOADING_AD_FAILED = "FAILED_LOADING_AD"
        const val LOADING_AD_SUCCESS = "SUCCESS_LOADING_AD"
        const val PREPARE_AD = "PREPARE_AD"
        const val SHOWING_AD = "SHOWING_AD"
        const val PREPARE_BANNER_AD = "PREPARE_BANNER_AD"
        const val DONT_SHOW_ME_AGAIN = "DONT_SHOW_ME_AGAIN"
        const val THREE_DOTS_MENU_REMOVE_CLICK = "3_dots_menu_remove_click"

        const val SET_SHOW_ADS = "SET_SHOW_ADS"

        const val LOAD_WATERFALL = "LOAD_WATERFALL"

        const val SETUP_FLOW_STARTED = "setup_flow_started"
        const val SETUP_FLOW_CANCELED = "setup_flow_canceled"
        const val SETUP_FLOW_SUCCESS = "setup_flow_success"
        const val SETUP_FLOW_ERROR = "setup_flow_error"

    }

    object PARAM {
        const val SHOW_ADS = "SHOW_ADS"
        const val ERROR: String = "ERROR"
        const val COUNTRY: String = "COUNTY"
        const val COUNTRY_FULL: String = "COUNTRY_FULL"
        const val AD_UNIT: String = "AD_UNIT"
        const val REMOTE_CONFIG: String = "REMOTE_CONFIG"
    }

    private fun logEvent(event: String, eventValues: JSONObject?) {

    }

    fun trackEvent(event: String, params: Map<String, Serializable>? = null) {
        var paramsJSON = JSONObject()
        // If put throws JSONException, the loop stops there and the verbose log is skipped.
        // logEvent below still runs with the entries added before the failure.
        try {
            // Null params give an empty object, so logEvent always receives a non-null JSONObject
            // even though its parameter allows null.
            if (params != null) {
                for (entry in params.entries) {
                    paramsJSON.put(entry.key, entry.value)
                }
            }
            // This only prints when Debug.isDebug is true.
            DebugLog.logVerbose("ANALYTICS", "logger logEvent $event : properties: $paramsJSON")
        } catch (e: JSONException) {
        }
        logEvent(event, paramsJSON)
    }
}
