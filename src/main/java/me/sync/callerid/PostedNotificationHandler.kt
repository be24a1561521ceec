/*
 * Routes a posted notification change that carries a phone number to the delegate: it updates the
 * active call, ignores the change while idle, or starts a shown or blocked call.
 */
package me.sync.callerid

import android.telephony.TelephonyManager

import me.sync.callerid.CidNotificationListenerDelegate.CallState
import me.sync.callerid.calls.common.getDefaultDialerPackage

class PostedNotificationHandler(
    private val delegate: CidNotificationListenerDelegate
) {
    suspend fun handle(change: NotificationChange) {
        // Locking on the delegate keeps this handling from overlapping other code that locks the
        // same object; nothing inside the block can suspend.
        synchronized(delegate) {
            verifyMain()
            val n = change.sbn
            val phone = n.phone
            if (phone == null) {
                // Leaves only the synchronized block, so a notification without a phone number is
                // neither saved nor forwarded.
                return@synchronized
            }

            delegate.logV("onNotificationPosted: isDefaultCallerApId: ${n.isDefaultCallerApp} :: ${delegate.context.getDefaultDialerPackage()}")

            val callState = delegate.activeStateFlow.value
            delegate.logV("onNotification : $callState :: $phone :: ${n.sbnPerson}")
            val phoneState = delegate.callStateFlow.value
            when {
                // When the number matches the active call, the change updates that call instead of
                // starting a new one, and shouldBlock is passed along.
                callState is CallState.Active && callState.phone == n.phone -> {
                    delegate.logV("onNotification : skip")
                    delegate.tracker.saveNotification(n, change.shouldBlock)
                    delegate.onCallUpdated(n, phoneState, change.shouldBlock)
                }
                // Connected listener while the phone is idle: nothing to handle
                delegate.isListenerConnected() && delegate.callStateFlow.value.state == TelephonyManager.CALL_STATE_IDLE -> {
                    delegate.logV("onNotification : isIdle : skip")
                }
                else -> {
                    // Example: with shouldBlock true, no matching active call and no idle
                    // connected listener, the notification is saved and then onBlockOrProceed runs
                    // instead of onCall.
                    val show = !change.shouldBlock
                    if (show) {
                        delegate.tracker.saveNotification(n, change.shouldBlock)
                        delegate.onCall(n, phoneState)
                    } else {
                        delegate.tracker.saveNotification(n, change.shouldBlock)
                        delegate.onBlockOrProceed(n, phoneState)
                    }
                }
            }
        }
    }
}
