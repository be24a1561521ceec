/*
 * Accepts every Throwable: the predicate ignores its argument and returns true.
 */
package me.sync.callerid.calls.flow

private object RetryAllWithBackoff: (Throwable) -> Boolean {
    override fun invoke(it: Throwable) = true
}
