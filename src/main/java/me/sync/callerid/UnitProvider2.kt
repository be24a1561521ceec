/*
 * A singleton no-argument function that does nothing, usable wherever a () -> Unit callback is
 * expected.
 */
package me.sync.callerid

object UnitProvider2 : (() -> Unit) {
    override fun invoke() {
    }
}
