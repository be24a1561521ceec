/*
 * Implements the ActiveCallWatcher callbacks for incoming, answered, outgoing and finished calls,
 * but every callback ignores its arguments and does nothing.
 */
package me.sync.callerid

import me.sync.admob.sdk.ActiveCallWatcher

internal class CallEventLogger : ActiveCallWatcher {
    override fun onIncomingCall(phoneNumber: String) {
        // no-op
    }

    override fun onIncomingCallAnswered(phoneNumber: String) {
        // no-op
    }

    override fun onOutgoingCall(phoneNumber: String) {
        // no-op
    }

    override fun onPhoneCallFinished(phoneNumber: String, incoming: Boolean) {
        // no-op
    }
}
