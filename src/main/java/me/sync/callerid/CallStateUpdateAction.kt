/*
 * Handles one call-state change by routing it, under the pending buffer's lock, to the transaction
 * delegate for its subscription.
 */
package me.sync.callerid

import android.telephony.TelephonyManager
import me.sync.callerid.calls.debug.Debug

internal class CallStateUpdateAction(
    private val serviceDelegate: CallScreenHelper,
    private val callerIdInfo: SbnPerson?,
) : suspend (CallStateChange) -> Unit {

    override suspend fun invoke(callState: CallStateChange) {
        Debug.Log.v("AbstractCallStateServiceDelegate", "onCallState: $callState")

        with(serviceDelegate.pendingBuffer) {
            // Merged before taking the lock, so only the delegate lookup and dispatch hold the
            // buffer.
            val phoneInfo =
                CallScreenHelper.mergeCallInfo(serviceDelegate, callerIdInfo)

            synchronized(this) {
                // Non-idle states go through getOrCreateDelegate and idle through
                // getOrPutDelegate, both keyed by the subscription id.
                val transactionDelegate = if (callState.state != TelephonyManager.CALL_STATE_IDLE) {
                    getOrCreateDelegate(
                        serviceDelegate,
                        callState.subscriptionId
                    )
                } else {
                    getOrPutDelegate(serviceDelegate, callState.subscriptionId)
                }

                // The change is forwarded only when the buffer's key is this subscription, so a
                // change for any other subscription stops here.
                if (key == callState.subscriptionId) {
                    transactionDelegate.onCallStateChanged(
                        callState.state,
                        callState.subscriptionId,
                        callState.phoneNumber,
                        phoneInfo,
                    )
                }
            }
        }
    }
}
