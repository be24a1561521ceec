/*
 * Wraps a no-argument action as a Function0 that runs it on each invoke.
 */
package me.sync.callerid

class CancelCallbackWrapper(private val action: () -> Unit) : Function0<Unit> {

    override fun invoke() {
        action.invoke()
    }
}
