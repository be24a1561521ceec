/*
 * Wraps a ShowCallAction as a no-argument function that calls it when invoked.
 */
package me.sync.callerid

internal class ContinueAction(val callback: ShowCallAction) : () -> Unit {
    override fun invoke() = callback()
}
