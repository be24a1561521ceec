/*
 * Wraps a plain callback so it can be called as a suspend function.
 */
package me.sync.callerid

internal class InvokeCallbackSuspend(private val callback: () -> Unit) {
    suspend operator fun invoke() = callback()
}
