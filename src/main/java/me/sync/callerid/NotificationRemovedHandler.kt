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
            delegate.logV(
                "onNotificationRemoved: isDefaultCallerApId: " +
                    sbn.isDefaultCallerApp + " :: " + delegate.context.getDefaultDialerPackage()
            )
            delegate.logV("onNotificationRemoved: shouldBeBlocked: $shouldBlock")

            val number = delegate.resolveNumber(sbn)
            // The call-finished report is skipped when the spam blocker is disabled or hidden, or
            // the number is null.
            if (!delegate.disableSpamBlockerRepository.isEnabled() && number != null &&
                !delegate.hideSpamBlockerRepository.isSpamBlockerHidden()
            ) {
                val validId = delegate.isOutgoingCall(sbn, null) && !wasHandled(delegate.tracker, sbn)
                val listener = delegate.callListener
                // Reported as not handled when no listener is set
                val handled = listener != null && listener.onCallFinished(
                    number,
                    null,
                    validId,
                    !shouldBlock || validId || wasBlocked(delegate.tracker, sbn),
                )
                delegate.logV("onCallEvent: onCallFinished: handled= $handled")
            }

            // Runs whether or not the call was reported, and after wasHandled and wasBlocked have
            // read the tracker.
            delegate.tracker.removeNotification(sbn)
        }
    }
}

/** The blocker already took this call: onBlock or onBlockOrProceed marked it. */
private fun wasHandled(tracker: NotificationTracker, sbn: CallNotificationInfo): Boolean = tracker.isBlocked(sbn)

/** Some post of this notification was recorded with a block decision. */
private fun wasBlocked(tracker: NotificationTracker, sbn: CallNotificationInfo): Boolean =
    tracker.getEntries(sbn.sbn)?.any { it.shouldBlock } == true
