/*
 * Turns call events from notifications into CallStateManager calls, but only when
 * checkPermissionUseCase reports contacts as not permitted; otherwise start and finish events are
 * dropped. Every handler is @Synchronized, so events on one instance run one at a time. A start
 * registers this router with CidServiceController and then dispatches by call direction. A finish
 * resets that controller, reports the ended call and then clears the manager.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

internal class CallStateRouter @Inject constructor(
    @ApplicationContext context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val callStateManager: CallStateManager,
    private val callStateServiceWatcher: CidServiceController,
) : NotificationCallStateDelegate {

    @Synchronized
    override fun onCallStarted(
        phoneNumber: String?,
        source: CallSource?,
        isOutgoingCall: Boolean,
    ) {
        if (checkPermissionUseCase.isContactsPermitted()) {
            return
        }

        callStateServiceWatcher.setCallStateHandler(this)

        if (isOutgoingCall) {
            callStateManager.onOutgoingCall(phoneNumber, null, source)
        } else {
            callStateManager.onIncomingCall(phoneNumber, null, source)
        }
    }

    @Synchronized
    override fun onCallFinished(
        phoneNumber: String?,
        source: CallSource?,
        isOutgoingCall: Boolean,
        showAfterCall: Boolean,
    ) {
        // Runs before the permission check, so the controller is reset even when the event is
        // otherwise dropped.
        callStateServiceWatcher.reset()

        if (checkPermissionUseCase.isContactsPermitted()) {
            return
        }

        // The manager expects an incoming flag, so the outgoing flag is inverted here.
        callStateManager.onPhoneCallFinished(
            phoneNumber = phoneNumber,
            isIncoming = !isOutgoingCall,
            subscriptionId = null,
            source = source,
            shouldOpenAfterCall = showAfterCall
        )
        // Clears manager state only after onPhoneCallFinished has received this call's data.
        clear()
    }

    @Synchronized
    override fun onCallUpdated(
        phoneNumber: String?,
        source: CallSource?,
        isOutgoingCall: Boolean,
    ) {
        // do nothing
    }

    @Synchronized
    override fun clear() {
        callStateManager.clear()
    }
}
