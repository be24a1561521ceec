/*
 * An Async built with two false flags and the given value, tagged Incomplete.
 */
package me.sync.callerid.calls.flow

data class Loading<T, V>(val loadingValue: T? = null, private val value: V? = null) : Async<V>(false, false, value), Incomplete
