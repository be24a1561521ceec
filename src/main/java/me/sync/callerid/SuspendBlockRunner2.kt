/*
 * Holds a suspend block so it can be run later from a coroutine.
 */
package me.sync.callerid

class SuspendBlockRunner2(
    private val block: suspend () -> Unit,
) {
    suspend fun run() {
        block.invoke()
    }
}
