/*
 * Throwable predicate returning true for every error, whatever its type.
 */
package me.sync.callerid.calls.flow

private object RetryAllWhenConnected: (Throwable) -> Boolean {
    override fun invoke(it: Throwable) = true
}
