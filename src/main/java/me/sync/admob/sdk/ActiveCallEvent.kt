/*
 * Models phone call lifecycle events, each carrying the phone number; a finished call also records
 * whether it was incoming.
 */
package me.sync.admob.sdk

sealed class ActiveCallEvent(open val phoneNumber: String) {
    data class OnIncomingCall(override val phoneNumber: String) : ActiveCallEvent(phoneNumber)
    data class OnIncomingCallAnswered(override val phoneNumber: String) : ActiveCallEvent(phoneNumber)
    data class OnOutgoingCall(override val phoneNumber: String) : ActiveCallEvent(phoneNumber)
    data class OnPhoneCallFinished(override val phoneNumber: String, val isIncomingCall: Boolean) : ActiveCallEvent(phoneNumber)
}
