/*
 * Turns SIM state change broadcasts into a flow of SimState values. Each broadcast from
 * BroadcastFlow is logged first, but only when Debug.isDebug is set. Its state extra is then read
 * as a string and wrapped in Optional. That value goes through fromString, with UNKNOWN as the
 * fallback, and the result is logged again without the debug check.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.content.IntentFilter
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.ErrorLogger.getLogInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

object SimStateFlow {

    private const val ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED"
    private const val EXTRA_SIM_STATE = "ss"

    enum class SimState {
        ABSENT,
        NETWORK_LOCKED,
        PIN_REQUIRED,
        PUK_REQUIRED,
        READY,
        LOADED,
        UNKNOWN,
        ;
        companion object {
            /**
             * Null gives null. Any other string that is not exactly one of the six listed names,
             * including a different casing such as "ready", gives UNKNOWN.
             */
            fun fromString(state: String?): SimState? {
                if (state == null) return null

                return when (state) {
                    "ABSENT" -> ABSENT
                    "NETWORK_LOCKED" -> NETWORK_LOCKED
                    "PIN_REQUIRED" -> PIN_REQUIRED
                    "PUK_REQUIRED" -> PUK_REQUIRED
                    "READY" -> READY
                    "LOADED" -> LOADED
                    else -> UNKNOWN
                }
            }
        }
    }


    /**
     * The returned flow emits one non-null SimState per broadcast, because a null from fromString
     * is replaced by UNKNOWN.
     */
    fun observe(
        context: Context,
    ): Flow<SimState> {
        val filter = IntentFilter(ACTION_SIM_STATE_CHANGED)

        return BroadcastFlow.create(context, filter)
            .onEach { broadcast ->
                if(Debug.isDebug) {
                    // getLogInfo is called on the intent only when debug is on; the later state
                    // log has no such check.
                    Debug.Log.v("SIM", "SimStateObserver STATE : ${broadcast.intent?.let { getLogInfo(it) }}")
                }
            }
            .map {
                // A broadcast with no intent or no extras passes a null string to Optional.from.
                Optional.from(it.intent?.extras?.getString(EXTRA_SIM_STATE))
            }
            .map { state -> SimState.fromString(state.value) ?: SimState.UNKNOWN }
            .onEach { state ->
                Debug.Log.v("SIM", "SimStateObserver STATE : $state")
            }
    }

}
