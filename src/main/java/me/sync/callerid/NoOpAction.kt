/*
 * A reusable function object whose invoke does nothing.
 */
package me.sync.callerid

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
