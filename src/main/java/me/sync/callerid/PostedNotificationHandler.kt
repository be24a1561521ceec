package me.sync.callerid

import android.telephony.TelephonyManager

import me.sync.callerid.CidNotificationListenerDelegate.CallState
import me.sync.callerid.calls.common.getDefaultDialerPackage

class PostedNotificationHandler(
    private val delegate: CidNotificationListenerDelegate
) {
    suspend fun handle(change: NotificationChange) {
        // Locking on the delegate keeps the record and show/hide steps of concurrent posts from
        // interleaving.
        synchronized(delegate) {
            verifyMain()
            val n = change.sbn
            val phone = n.phone
            // A notification with no phone number is dropped before anything is logged or
            // recorded.
            if (phone == null) {
                return@synchronized
            }

            delegate.log("onNotificationPosted: isDefaultCallerApId: ${n.isDefaultCallerApp} :: ${delegate.context.getDefaultDialerPackage()}")

            val callState = delegate.callState.value
            delegate.log("onNotification : $callState :: $phone :: ${n.sbnPerson}")
            val phoneState = delegate.phoneState.value
            // The active-call match is checked before the idle check, so a matching post is
            // recorded even while idle.
            when {
                // This branch records the post and skips it instead of showing a card.
                callState is CallState.Active && callState.phoneNumber == n.phone -> {
                    delegate.log("onNotification : skip")
                    delegate.notificationStore.record(n, change.shouldBlock)
                    delegate.skipNotification(n, phoneState, change.shouldBlock)
                }
                // Connected listener while the phone is idle: nothing to handle
                delegate.notificationDelegate.isListenerConnected() && delegate.phoneState.value.state == TelephonyManager.CALL_STATE_IDLE -> {
                    delegate.log("onNotification : isIdle : skip")
                }
                else -> {
                    val show = delegate.shouldShowCallCard(n, phoneState)
                    // Every branch except the idle one records the post before the card is shown
                    // or hidden.
                    if (show) {
                        delegate.notificationStore.record(n, change.shouldBlock)
                        delegate.showCallCard(n, phoneState)
                    } else {
                        delegate.notificationStore.record(n, change.shouldBlock)
                        delegate.hideCallCard(n, phoneState)
                    }
                }
            }
        }
    }
}
