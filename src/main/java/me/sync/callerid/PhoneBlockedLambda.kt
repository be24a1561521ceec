/*
 * When invoked, reports whether any of the blocker's rules blocks the number, reading the rule
 * collection while holding its lock.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

internal class PhoneBlockedLambda(
    private val blocker: CallerIdBlocker,
    private val phoneNumber: String,
) {
    operator fun invoke(scope: CoroutineScope): Boolean {
        return synchronized(blocker.blockerRules) {
            blocker.blockerRules.isNotEmpty && blocker.blockerRules.any { rule ->
                rule.shouldBlockPhone(phoneNumber)
            }
        }
    }
}
