package me.sync.callerid

/**
 * Receives the call events a call-state detector derives: ringing, outgoing, answered and
 * finished, and clears its per-call state between calls.
 */
interface Marker {
    fun onIncomingCall(phoneNumber: String?, subscriptionId: Int?, source: CallSource?)

    fun onOutgoingCall(phoneNumber: String?, subscriptionId: Int?, source: CallSource?)

    fun onIncomingCallAnswered(phoneNumber: String?, subscriptionId: Int?)

    fun onPhoneCallFinished(
        phoneNumber: String?,
        isIncoming: Boolean,
        subscriptionId: Int?,
        source: CallSource?,
        shouldOpenAfterCall: Boolean
    )

    fun clear()
}
