/*
 * Wraps a no-argument action as Function0, running it on each invoke.
 */
package me.sync.callerid

internal class DialogDismissLambda(private val invocation: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        invocation()
    }
}
