/*
 * Runs as the system notification listener and forwards every posted or removed notification, and
 * every connect or disconnect event, to NotificationDelegate. That delegate reports call
 * notifications back through the NotificationCallListener set in onCreate. The listener drops
 * USSD-style numbers and passes the rest to a call handler, which is chosen on each access by
 * whether the phone permission is granted. onDestroy tears down both delegates, clears the
 * notification call state and unregisters the listener. The deps must be injected in onCreate
 * before any other callback reads them.
 */
package me.sync.callerid.sdk

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import javax.inject.Inject
import me.sync.callerid.ActivityHooks
import me.sync.callerid.CallEventListener
import me.sync.callerid.CheckPermissionUseCase
import me.sync.callerid.NotificationCallListener
import me.sync.callerid.NotificationCallStateDelegate
import me.sync.callerid.NotificationDelegate
import me.sync.callerid.SbnPerson
import me.sync.callerid.ServiceEventHandler
import me.sync.callerid.calls.debug.Debug

open class CidNotificationListenerService :
    NotificationListenerService(),
    ICidActiveNotificationProvider {

    companion object {
        const val TAG = "CidNotificationListenerService"
    }

    /**
     * The fields are lateinit, so reading one before inject runs in onCreate throws
     * UninitializedPropertyAccessException. Volatile makes the injected references visible across
     * threads.
     */
    class Deps {
        @Volatile
        @Inject
        lateinit var checkPermissionUseCase: CheckPermissionUseCase

        @Volatile
        @Inject
        lateinit var callStateDelegate: ServiceEventHandler

        @Volatile
        @Inject
        lateinit var notificationCallStateDelegate: NotificationCallStateDelegate

        @Volatile
        @Inject
        lateinit var notificationDelegate: NotificationDelegate
    }

    private val deps = Deps()

    /**
     * This is evaluated on every access, so the handler can switch between ServiceEventHandler and
     * NotificationCallStateDelegate in the middle of a call if the permission changes.
     */
    private val callStateDelegate: CallEventListener
        get() = if (isPhonePermissionGranted()) {
            deps.callStateDelegate
        } else {
            deps.notificationCallStateDelegate
        }

    private fun isPhonePermissionGranted(): Boolean {
        return deps.checkPermissionUseCase.isPhonePermissionGranted()
    }

    /**
     * A null activeNotifications becomes an empty list, so callers never receive null.
     */
    override fun getActiveNotificationsList(): List<StatusBarNotification> {
        return activeNotifications?.toList() ?: emptyList()
    }

    override fun onCreate() {
        Debug.Log.d(TAG, "onCreate")
        // Injection has to run before the delegate calls below, which read the lateinit deps
        // fields.
        ActivityHooks.injectorAdapter.injector.inject(deps)
        super.onCreate()
        deps.notificationDelegate.onCreate()
        deps.callStateDelegate.onCreate()

        deps.notificationDelegate.setCallListener(object : NotificationCallListener {
            // This is true only while the notification-based handler is in use, which means the
            // phone permission is not granted.
            override fun getHandleCallFinished(): Boolean =
                callStateDelegate is NotificationCallStateDelegate

            override fun onNotificationCall(
                phoneNumber: String,
                person: SbnPerson?,
                isOutgoingCall: Boolean,
            ): Boolean {
                // USSD codes (e.g. *123#) are not real calls
                return if (phoneNumber.matches(Regex("(?:\\*\\d+)+#"))) {
                    // This branch is reached for numbers such as "*123#" or "*1*2#". "123#" has no
                    // leading star, so it goes to onCallStarted instead. Both branches return
                    // true.
                    Debug.Log.d(TAG, "onNotificationCall: UssdCode -> skip")
                    true
                } else {
                    callStateDelegate.onCallStarted(phoneNumber, person, isOutgoingCall)
                    true
                }
            }

            override fun onNotificationCallUpdated(
                phoneNumber: String,
                person: SbnPerson?,
                isOutgoingCall: Boolean,
            ): Boolean {
                return if (phoneNumber.matches(Regex("(?:\\*\\d+)+#"))) {
                    // The same check as in onNotificationCall applies, so matching codes are never
                    // forwarded as call updates.
                    Debug.Log.d(TAG, "onNotificationCall: UssdCode -> skip")
                    true
                } else {
                    callStateDelegate.onCallUpdated(phoneNumber, person, isOutgoingCall)
                    true
                }
            }

            override fun onCallFinished(
                phoneNumber: String,
                person: SbnPerson?,
                isOutgoingCall: Boolean,
                showAfterCall: Boolean,
            ): Boolean {
                // The handler is chosen again at this point, so it need not be the one that
                // received onCallStarted if the permission changed in between.
                callStateDelegate.onCallFinished(phoneNumber, person, isOutgoingCall, showAfterCall)
                return true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Debug.Log.d(TAG, "onDestroy")
        deps.notificationDelegate.onDestroy()
        deps.callStateDelegate.onDestroy()
        deps.notificationCallStateDelegate.clear()
        // Unregistering removes the delegate's reference to the anonymous listener, which captures
        // this service instance.
        deps.notificationDelegate.setCallListener(null)
    }

    override fun onListenerConnected() {
        Debug.Log.d(TAG, "onListenerConnected")
        // Hands this service, an ICidActiveNotificationProvider, to the delegate.
        deps.notificationDelegate.onListenerConnected(this)
    }

    override fun onListenerDisconnected() {
        Debug.Log.d(TAG, "onListenerDisconnected")
        deps.notificationDelegate.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // Every posted notification is forwarded to the delegate without filtering.
        deps.notificationDelegate.onNotificationPosted(sbn)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        deps.notificationDelegate.onNotificationRemoved(sbn)
    }
}
