/*
 * Throwable predicate that never rejects: it always returns true.
 */
package me.sync.callerid.calls.flow

private object RetryAllWithDelay: (Throwable) -> Boolean {
    override fun invoke(it: Throwable) = true
}
