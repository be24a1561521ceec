/*
 * Turns telephony call-state callbacks into a call lifecycle stored on a shared CallScreenHelper,
 * and reports each transition to the helper's optional marker. Each callback locks the helper,
 * records the subscription id and number, then picks one transition from the pair of reported
 * state and stored phoneState. Because phoneState, subscriptionId and phoneNumber live on the
 * helper, they carry over between callbacks. Most transitions set phoneState and call
 * updateCallState before notifying the marker; the finishing transition notifies first and resets
 * afterwards.
 */
package me.sync.callerid

import android.telephony.TelephonyManager
import me.sync.callerid.calls.debug.Debug

class PhoneCallStateListener(private val service: CallScreenHelper) : CallStateListener {
    /**
     * Locking on the helper keeps concurrent callbacks from interleaving reads and writes of its
     * call fields.
     */
    override fun onCallStateChanged(
        state: Int,
        subscriptionId: Int,
        associatedPhoneNumber: String?,
        callSource: CallSource?
    ): Unit = synchronized(service) {
        Debug.Log.v(
            "PhoneOnCallStateChangedListener",
            "onCallStateChanged subscriptionId: $subscriptionId - state: ${ObjectDumper.callStateToString(state)} : associatedPhoneNumber: ${associatedPhoneNumber} " +
                    " AND service.phoneState == ${service.phoneState}"
        )

        // IDLE reports keep the stored id, so the filter below can match them against the
        // subscription of the call that is ending.
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            service.subscriptionId = subscriptionId
        }

        // A blank number keeps the previously stored one instead of clearing it.
        if (!associatedPhoneNumber.isNullOrBlank()) {
            service.phoneNumber = associatedPhoneNumber
        } else {
            Debug.Log.v("PhoneOnCallStateChangedListener", "Got empty phone -> fallback")
        }

        // Non-idle states have just overwritten the stored id, so only IDLE reports can be
        // rejected here: stored 1 with IDLE on subscription 2 is skipped, while stored -1 accepts
        // any.
        if (service.subscriptionId == -1 || service.subscriptionId == subscriptionId) {
            when {
                // OUTGOING is never assigned in this listener; once it is stored, going off-hook
                // moves the call to its connected outgoing state.
                state == TelephonyManager.CALL_STATE_OFFHOOK &&
                        service.phoneState == CallScreenHelper.CallState.OUTGOING -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 0 ")
                    service.phoneState = CallScreenHelper.CallState.RINGING_OR_DURING_OUTGOING_CALL
                    service.updateCallState()
                    service.marker?.onOutgoingCall(service.phoneNumber, subscriptionId, callSource)
                }
                // Off-hook after a tracked ring means the incoming call was answered.
                state == TelephonyManager.CALL_STATE_OFFHOOK &&
                        service.phoneState == CallScreenHelper.CallState.RINGING_INCOMING -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 1 ")
                    service.phoneState = CallScreenHelper.CallState.DURING_INCOMING_CALL
                    service.updateCallState()
                    service.marker?.onIncomingCallAnswered(service.phoneNumber, subscriptionId)
                }
                // A ring from idle starts an incoming call; a blank number falls back to
                // lastPhoneNumber before the marker is told.
                state == TelephonyManager.CALL_STATE_RINGING &&
                        service.phoneState == CallScreenHelper.CallState.IDLE -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 2 ")
                    // Phone is ringing
                    service.phoneState = CallScreenHelper.CallState.RINGING_INCOMING
                    service.updateCallState()

                    if (service.phoneNumber.isNullOrBlank()) {
                        service.phoneNumber = service.lastPhoneNumber
                    }
                    Debug.Log.v("PhoneOnCallStateChangedListener", " onIncomingCall CALL_STATE_RINGING ${service.phoneNumber}")
                    service.marker?.onIncomingCall(service.phoneNumber, subscriptionId, callSource)
                }
                // A ring while OUTGOING is stored switches phoneState to RINGING_INCOMING, yet the
                // marker receives onOutgoingCall.
                state == TelephonyManager.CALL_STATE_RINGING &&
                        service.phoneState == CallScreenHelper.CallState.OUTGOING -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 33 ")
                    service.phoneState = CallScreenHelper.CallState.RINGING_INCOMING
                    service.updateCallState()

                    if (service.phoneNumber.isNullOrBlank()) {
                        service.phoneNumber = service.lastPhoneNumber
                    }
                    Debug.Log.v("PhoneOnCallStateChangedListener", " onIncomingCall CALL_STATE_RINGING ${service.phoneNumber}")
                    service.marker?.onOutgoingCall(service.phoneNumber, subscriptionId, callSource)
                }
                // Any stored state other than IDLE or OUTGOING ends here; the incoming flag is
                // true for DURING_INCOMING_CALL or RINGING_INCOMING, and false for e.g.
                // RINGING_OR_DURING_OUTGOING_CALL.
                state == TelephonyManager.CALL_STATE_IDLE &&
                        (service.phoneState != CallScreenHelper.CallState.IDLE && service.phoneState != CallScreenHelper.CallState.OUTGOING) -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 3 ")
                    // Reset any state/members here.
                    service.marker?.onPhoneCallFinished(
                        service.phoneNumber,
                        service.phoneState == CallScreenHelper.CallState.DURING_INCOMING_CALL
                                || service.phoneState == CallScreenHelper.CallState.RINGING_INCOMING,
                        subscriptionId,
                        callSource,
                        true
                    )
                    // Resetting only after the marker call keeps the incoming flag computed from
                    // the old state; subscriptionId -1 lets the next call's reports pass the
                    // filter from any subscription.
                    service.phoneState = CallScreenHelper.CallState.IDLE
                    service.subscriptionId = -1
                    service.updateCallState()
                }
                // Unlike the branch above, this one leaves phoneState and subscriptionId as they
                // are after reporting.
                state == TelephonyManager.CALL_STATE_IDLE &&
                        service.phoneState == CallScreenHelper.CallState.IDLE &&
                        service.subscriptionId != -1 -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 4 ")
                    // Call ended without a tracked ringing state: report it as incoming and finished.
                    if (service.phoneNumber.isNullOrBlank()) {
                        service.phoneNumber = service.lastPhoneNumber
                    }
                    Debug.Log.v(
                        "PhoneOnCallStateChangedListener", " onIncomingCall CALL_STATE_IDLE ${service.phoneNumber}: fallbackPhoneNumber:${service.lastPhoneNumber}" +
                                " associatedPhoneNumber: $associatedPhoneNumber detected: ${PhoneNumberHelper.currentState}"
                    )
                    service.marker?.onIncomingCall(service.phoneNumber, subscriptionId, callSource)
                    service.marker?.onPhoneCallFinished(
                        service.phoneNumber, true, subscriptionId, callSource, true
                    )
                }
                state == TelephonyManager.CALL_STATE_OFFHOOK &&
                        service.phoneState == CallScreenHelper.CallState.IDLE -> {
                    Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: 5 ")
                    // Went off-hook without a tracked ringing state: treat it as an answered incoming call.
                    if (service.phoneNumber.isNullOrBlank()) {
                        service.phoneNumber = service.lastPhoneNumber
                    }
                    service.phoneState = CallScreenHelper.CallState.DURING_INCOMING_CALL
                    service.updateCallState()
                    Debug.Log.v(
                        "PhoneOnCallStateChangedListener", " onIncomingCall CALL_STATE_OFFHOOK ${service.phoneNumber}" +
                                ": fallback: ${service.lastPhoneNumber}" +
                                " detected: ${PhoneNumberHelper.currentState}"
                    )
                    // onIncomingCall precedes onIncomingCallAnswered, the same order that a
                    // tracked ring followed by an answer produces.
                    service.marker?.onIncomingCall(service.phoneNumber, subscriptionId, callSource)
                    service.marker?.onIncomingCallAnswered(service.phoneNumber, subscriptionId)
                }
                else -> {
                    // Unmatched pairs, such as OFFHOOK during RINGING_OR_DURING_OUTGOING_CALL or
                    // IDLE while OUTGOING, are only logged as errors after the id and number
                    // updates above.
                    Debug.Log.e(
                        "PhoneOnCallStateChangedListener",
                        "onCallStateChanged: NONE::$state + ${service.phoneState} + ${service.subscriptionId} "
                    )
                }
            }
        } else {
            // Only IDLE from a subscription other than the stored one lands here, leaving
            // phoneState and subscriptionId unchanged, though the number above may already have
            // been stored.
            Debug.Log.v("PhoneOnCallStateChangedListener", "onCallStateChanged: skip")
        }
    }
}
