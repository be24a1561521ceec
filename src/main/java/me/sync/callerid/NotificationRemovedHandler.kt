package me.sync.callerid

import me.sync.callerid.calls.common.getDefaultDialerPackage

internal class NotificationRemovedHandler(
    private val delegate: CidNotificationListenerDelegate,
) {
    suspend fun invoke(value: NotificationChange) {
        val sbn = value.sbn
        val shouldBlock = value.shouldBlock

        // Locking on delegate serialises removal handling with other code that locks it.
        // verifyMain runs while the lock is held.
        synchronized(delegate) {
            verifyMain()
            delegate.log(
                "onNotificationRemoved: isDefaultCallerApId: " +
                    sbn.isDefaultCallerApp + " :: " + delegate.context.getDefaultDialerPackage()
            )
            delegate.log("onNotificationRemoved: shouldBeBlocked: $shouldBlock")

            val number = delegate.getPhoneNumber(sbn)
            // The call-finished report is skipped when caller ID is disabled, the number is null,
            // or either guard is active.
            if (!delegate.callerIdState.isDisabled() && number != null &&
                !delegate.afterCallGuard.isActive() && !delegate.overlayGuard.isActive()
            ) {
                val validId = delegate.isCallerIdShown(sbn, null) && !wasHandled(delegate.activeCalls, sbn)
                val listener = delegate.callListener
                // Reported as not handled when no listener is set
                val handled = listener != null && listener.onCallFinished(
                    number,
                    null,
                    validId,
                    !shouldBlock || validId || wasBlocked(delegate.activeCalls, sbn),
                )
                delegate.logEvent("onCallEvent: onCallFinished: handled= $handled")
            }

            // Runs whether or not the call was reported, and after wasHandled and wasBlocked have
            // read activeCalls.
            delegate.activeCalls.remove(sbn)
        }
    }
}
