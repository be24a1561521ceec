/*
 * Calls onStateChanged on each of the manager's listeners after UiThreadUtilsWrapper.verifyMain,
 * but returns at once when the call screening role is not held.
 */
package me.sync.callerid

internal class NotifyListenersAction(private val manager: CallerIdManager) {
    operator fun invoke() {
        if (!manager.permissionChecker.isCallScreeningRoleHeld) {
            return
        }
        UiThreadUtilsWrapper.verifyMain()
        for (listener in manager.listeners) {
            listener.onStateChanged()
        }
    }
}
