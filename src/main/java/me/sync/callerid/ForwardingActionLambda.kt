/*
 * Forwards invoke to the wrapped no-argument action and returns nothing.
 */
package me.sync.callerid

internal class ForwardingActionLambda(private val action: Function0<Unit>) : Function0<Unit> {

    override fun invoke() {
        this.action()
    }

}
