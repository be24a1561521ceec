/*
 * A sealed Optional with two cases, the empty None and the value-holding Some, plus extension
 * helpers built around the nullable value property. Every helper treats a null value as empty.
 * map, flatMap and filter short-circuit to None, while orElse and orNull unwrap the value with a
 * fallback.
 */
package me.sync.callerid.calls.flow

import kotlin.jvm.JvmStatic

sealed class Optional<out T : Any> : IOptional<T> {
    companion object {

        /**
         * Returns an [Optional] instance with the specified [value] element.
         */
        @JvmStatic
        fun <T : Any> from(value: T?): Optional<T> =
            when (value) {
                null -> None
                else -> Some(value)
            }
    }
}

@JvmName(name = "map")
inline fun <T : Any, R : Any> Optional<T>.map(mapper: (T) -> R): Optional<R> {
    return value?.let(mapper)?.asOptional() ?: None
}

inline fun <T : Any, R : Any> Optional<T>.flatMap(mapper: (T) -> Optional<R>): Optional<R> {
    return value?.let(mapper) ?: None
}

@JvmName("filter")
inline fun <T : Any> Optional<T>.filter(filter: (T) -> Boolean): Optional<T> {
    return when (val value = value) {
        // filter returns None both when the Optional is empty and when the predicate rejects the
        // value, because both paths yield null before asOptional.
        null -> null
        else -> if (filter(value)) value else null
    }.asOptional()
}

fun <T : Any> T?.asOptional(): Optional<T> = when (this) {
    null -> None
    else -> Some(this)
}

fun <T : Any> optionalOf(any: T?): Optional<T> {
    return Optional.from(any)
}

/**
 * Returns this instance when it holds a value; otherwise it returns other, which may itself be
 * None.
 */
fun <T : Any> Optional<T>.orElse(other: Optional<T>): Optional<T> {
    return when (value) {
        null -> other
        else -> this
    }
}

inline fun <T : Any> Optional<T>.orElse(other: T): T {
    return when (val value = value) {
        null -> other
        else -> value
    }
}

/**
 * Runs the action only when a value is present and returns the same instance for chaining.
 */
fun <T : Any> Optional<T>.executeIfPresent(action: (T) -> Unit): Optional<T> {
    return this.also { value?.let(action) }
}

val <T : Any> Optional<T>.hasValue: Boolean
    get() = value != null

fun <T : Any> Optional<T>.orNull(): T? = value
