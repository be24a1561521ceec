/*
 * Defines callbacks for an incoming, answered, outgoing and finished call, plus an adapter that
 * turns each callback into an ActiveCallEvent for an IAdLoaderActiveCallWatcher.
 */
package me.sync.admob.sdk

interface ActiveCallWatcher {
    fun onIncomingCall(phoneNumber: String)

    fun onIncomingCallAnswered(phoneNumber: String)

    fun onOutgoingCall(phoneNumber: String)

    fun onPhoneCallFinished(phoneNumber: String, isIncomingCall: Boolean)
}

/**
 * Each call builds a new anonymous watcher that holds the given one and forwards every callback to
 * onActiveCallEvent on the caller's thread.
 */
fun watchActiveCallEvents(watcher: IAdLoaderActiveCallWatcher): ActiveCallWatcher = object : ActiveCallWatcher {
    override fun onIncomingCall(phoneNumber: String) {
        watcher.onActiveCallEvent(ActiveCallEvent.OnIncomingCall(phoneNumber))
    }

    override fun onIncomingCallAnswered(phoneNumber: String) {
        watcher.onActiveCallEvent(ActiveCallEvent.OnIncomingCallAnswered(phoneNumber))
    }

    override fun onOutgoingCall(phoneNumber: String) {
        watcher.onActiveCallEvent(ActiveCallEvent.OnOutgoingCall(phoneNumber))
    }

    override fun onPhoneCallFinished(phoneNumber: String, isIncomingCall: Boolean) {
        watcher.onActiveCallEvent(ActiveCallEvent.OnPhoneCallFinished(phoneNumber, isIncomingCall))
    }
}
