/*
 * A shared no-argument action whose invoke does nothing.
 */
package me.sync.callerid

object NoOpUnitAction : Function0<Unit> {
    override fun invoke() {}
}
