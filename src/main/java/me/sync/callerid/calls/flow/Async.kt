/*
 * Base for async result states: complete and shouldLoad flags plus an optional value that invoke
 * returns and subclasses may override.
 */
package me.sync.callerid.calls.flow

sealed class Async<out T>(
    val complete: Boolean,
    val shouldLoad: Boolean,
    private val value: T?
) {

    open operator fun invoke(): T? = value

    companion object {

        /**
         * Unchecked cast: a wrong T fails only where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> Success<*>.getMetadata(): T = this.metadata as T

        fun <T> Success<*>.setMetadata(metadata: T) {
            this.metadata = metadata
        }
    }
}
