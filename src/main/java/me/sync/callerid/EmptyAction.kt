/*
 * Shared no-op Function0 whose invoke does nothing and returns Unit.
 */
package me.sync.callerid

public object EmptyAction : Function0<Unit> {
    override fun invoke(): Unit {}
}
