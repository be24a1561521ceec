/*
 * Throwable predicate that returns true, so every error is accepted.
 */
package me.sync.callerid.calls.flow

private object RetryAllBackOff: (Throwable) -> Boolean {
    override fun invoke(it: Throwable) = true
}
