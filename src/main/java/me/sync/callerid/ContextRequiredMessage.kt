/*
 * Supplies a fixed error message as a no-argument function returning a String.
 */
package me.sync.callerid

object ContextRequiredMessage : () -> String {
    override fun invoke(): String = "Context must be provided."
}
