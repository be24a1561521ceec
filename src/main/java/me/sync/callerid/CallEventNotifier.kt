/*
 * Forwards each call event (incoming, answered, outgoing, finished) to the wrapped logger, but
 * only while checkPermissionUseCase reports that all permissions are held; otherwise the event is
 * dropped, with no queueing or retry.
 */
package me.sync.callerid

import me.sync.admob.sdk.ActiveCallWatcher

internal class CallEventNotifier(
    watcher: CallEventLogger,
    checkPermissionUseCase: CheckPermissionUseCase,
) : ActiveCallWatcher {

    /**
     * Stored as ActiveCallWatcher, so the CallEventLogger passed in must implement that interface.
     */
    private val watcher: ActiveCallWatcher = watcher
    private val checkPermissionUseCase: CheckPermissionUseCase = checkPermissionUseCase

    override fun onIncomingCall(phoneNumber: String) {
        // Permissions are checked again on every event, so a grant or revoke between events takes
        // effect on the next one.
        if (!checkPermissionUseCase.hasAllPermissions()) return
        watcher.onIncomingCall(phoneNumber)
    }

    override fun onIncomingCallAnswered(phoneNumber: String) {
        if (!checkPermissionUseCase.hasAllPermissions()) return
        watcher.onIncomingCallAnswered(phoneNumber)
    }

    override fun onOutgoingCall(phoneNumber: String) {
        if (!checkPermissionUseCase.hasAllPermissions()) return
        watcher.onOutgoingCall(phoneNumber)
    }

    override fun onPhoneCallFinished(phoneNumber: String, wasAnswered: Boolean) {
        if (!checkPermissionUseCase.hasAllPermissions()) return
        watcher.onPhoneCallFinished(phoneNumber, wasAnswered)
    }
}
