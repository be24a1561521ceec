package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

internal class BlockedNumberCheckJob(private val repository: CallerIdBlocker, private val number: String?) {
    suspend fun isBlocked(): Boolean {
        // The second check only runs when the first one says "not blocked"; any failure means "not blocked".
        try {
            // A null number skips both checks and counts as not blocked.
            if (number != null && withIoContext { PhoneBlockedLambda(repository, number)(this) }) {
                return true
            }

            // Runs only when the direct block check returned false.
            if (number != null && withIoContext { BlockerRuleCheck(repository, number)(this) }) {
                return true
            }
        } catch (e: Throwable) {
            e.logError()
        }

        return false
    }
}
