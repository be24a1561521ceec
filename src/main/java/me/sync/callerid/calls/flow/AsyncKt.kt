/*
 * Accessors that narrow an Async to Loading or Success, returning null for any other state;
 * success yields the value through invoke.
 */
@file:JvmName("AsyncKt")

package me.sync.callerid.calls.flow

val <T> Async<out T>.loading: Loading<*, T>?
    get() = this as? Loading<*, T>

val <T> Async<out T>.success: T?
    get() = (this as? Success<T>)?.invoke()

val Async<*>.isLoading: Boolean
    get() = this is Loading<*, *>

/**
 * The same as success, as a call.
 */
@JvmName("successOf")
fun <T> Async<out T>.getSuccess(): T? = success
