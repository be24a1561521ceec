/*
 * The single empty Optional; its value is always null and it prints as None.
 */
package me.sync.callerid.calls.flow

object None : Optional<Nothing>() {
    override val value: Nothing?
        get() = null

    override fun toString(): String {
        return "None"
    }
}
