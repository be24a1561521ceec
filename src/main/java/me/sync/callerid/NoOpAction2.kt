/*
 * Stateless shared callback that does nothing when invoked.
 */
package me.sync.callerid

internal object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
