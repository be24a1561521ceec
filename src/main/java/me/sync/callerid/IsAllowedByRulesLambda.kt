/*
 * Asks the blocker on the IO context whether a caller's number passes the blocking rules. A null
 * number or any thrown error yields false, and the error is logged.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.calls.flow.withIoContext

internal class IsAllowedByRulesLambda(
    private val blocker: CallerIdBlocker,
    private val whoCallsNumber: String?,
) : suspend (CoroutineScope) -> Boolean {
    override suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return try {
            this.whoCallsNumber?.let { number ->
                withIoContext {
                    blocker.isAllowedByRules(number)
                }
            } ?: false
        } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) {
            ErrorLogger.logError(e)
            false
        }
    }
}
