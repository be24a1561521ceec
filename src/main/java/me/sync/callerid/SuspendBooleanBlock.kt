/*
 * Wraps a suspending Boolean block so it can be called like a function.
 */
package me.sync.callerid

private class SuspendBooleanBlock(private val block: suspend () -> Boolean) {
    suspend operator fun invoke(): Boolean = block()
}
