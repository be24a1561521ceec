/*
 * Wraps a no-argument callback as a function object that simply runs it.
 */
package me.sync.callerid

class GrantedLambda(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
