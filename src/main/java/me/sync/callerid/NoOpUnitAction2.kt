/*
 * Singleton () -> Unit callback that does nothing when invoked.
 */
package me.sync.callerid

object NoOpUnitAction2 : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
