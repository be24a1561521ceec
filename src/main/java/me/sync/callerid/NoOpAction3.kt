/*
 * Function object whose invoke does nothing, usable as an empty callback.
 */
package me.sync.callerid

object NoOpAction3 : (() -> Unit) {
    override operator fun invoke() {}
}
