/*
 * Wraps a suspend block as a callable object; invoking it runs the block.
 */
package me.sync.callerid

internal class SuspendBlockRunner(
    val block: suspend () -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() = block.invoke()
}
