/*
 * Wraps a no-argument action as a Function0 that runs it when invoked.
 */
package me.sync.callerid

internal class ActionLambda(private val action: Function0<Unit>) : Function0<Unit> {

    override fun invoke() {
        this.action()
    }

}
