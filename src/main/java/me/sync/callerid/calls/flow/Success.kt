/*
 * An Async that wraps a value returned by invoke; metadata is left out of equals, hashCode and
 * copy.
 */
package me.sync.callerid.calls.flow

data class Success<T>(private val value: T) : Async<T>(
    true,
    false,
    value,
) {
    override fun invoke() = value
    var metadata: Any? = null
}
