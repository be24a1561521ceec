/*
 * Starts and stops call-state listening across the device's SIM cards. On API 24 and later,
 * startListening creates and starts one PhoneStateMonitor per subscription from SimCardManager and
 * collects them in activeTrackers. When that set stays empty, because there are no SIMs or the API
 * is older, it registers a single PhoneStateForwarder on the default TelephonyManager instead.
 * stopListening unregisters that forwarder and then stops and empties the trackers, so it undoes
 * either path. Failures while starting or stopping are rethrown when Debug.isDebug is set and only
 * logged otherwise.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.sim.SimCardManager

internal class CallStateMonitor(
    private val context: Context,
    private val simCardManager: SimCardManager
) {
    private var listener: PhoneStateForwarder? = null
    /**
     * Holds each started per-SIM tracker; whether it is empty after the SIM loop decides if the
     * fallback forwarder gets registered.
     */
    val activeTrackers = hashSetOf<TelephonyController>()
    val telephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    fun startListening(
        listener: CallStateListener,
        sbnPerson: () -> SbnPerson?
    ) {
        val simCards = simCardManager.getSimCards()
        Debug.Log.d("SIM", simCards.toString())

        if (simCards.isNotEmpty()) {
            simCards.forEach { simCard ->
                val subscriptionId = simCard.subscriptionId
                // Below API 24 no per-SIM tracker is made, so activeTrackers stays empty and the
                // fallback below runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // One tracker per SIM subscription
                    activeTrackers += PhoneStateMonitor(
                        subscriptionId,
                        context,
                        sbnPerson,
                        listener
                    ).apply {
                        // The exception is caught inside apply, so the monitor is still added to
                        // activeTrackers when start() throws, and that alone suppresses the
                        // fallback.
                        try {
                            start()
                        } catch (e: Exception) {
                            if (Debug.isDebug) throw e
                            ErrorLogger.logError(e)
                        }
                    }
                }
            }
        }

        if (activeTrackers.isEmpty()) {
            // No per-SIM tracker was started, so listen without a subscription
            val forwarder = PhoneStateForwarder(
                listener,
                SubscriptionManager.INVALID_SUBSCRIPTION_ID,
                sbnPerson
            )

            // Built but never read
            val subscriptionTelephonyManager = lazy {
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            }

            try {
                telephonyManager.listen(forwarder, PhoneStateListener.LISTEN_CALL_STATE)
            } catch (e: Exception) {
                if (Debug.isDebug) throw e
                ErrorLogger.logError(e)
            }

            // Kept so stopListening can pass this same instance with LISTEN_NONE to unregister it.
            this.listener = forwarder
        }
    }

    fun stopListening() {
        listener?.let { oldListener ->
            try {
                telephonyManager.listen(oldListener, PhoneStateListener.LISTEN_NONE)
            } catch (e: Exception) {
                if (Debug.isDebug) throw e
                ErrorLogger.logError(e)
            }
        }
        activeTrackers.forEach(TelephonyController::stop)
        activeTrackers.clear()
    }
}
