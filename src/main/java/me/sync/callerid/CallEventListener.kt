package me.sync.callerid

/**
 * Receives the calls one detector found: the number, the notification person and the direction.
 */
interface CallEventListener {
    fun onCallStarted(phoneNumber: String?, callInfo: SbnPerson?, isOutgoingCall: Boolean)

    fun onCallUpdated(phoneNumber: String?, callInfo: SbnPerson?, isOutgoingCall: Boolean)

    fun onCallFinished(phoneNumber: String?, callInfo: SbnPerson?, isOutgoingCall: Boolean, showAfterCall: Boolean)
}
