/*
 * A shared no-op callback, usable wherever a callback is required.
 */
package me.sync.callerid

object EmptyCallback : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
