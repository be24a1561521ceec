/*
 * Fail holds an error and an optional value, and counts two failures as equal when their errors
 * share class, message and top stack frame.
 */
package me.sync.callerid.calls.flow

import kotlin.collections.firstOrNull

data class Fail<T>(
    val error: Throwable,
    private val value: T? = null,
) : Async<T>(
    true,
    true,
    value,
) {
    override fun equals(other: Any?): Boolean {
        if (other !is Fail<*>) return false
        val otherError = other.error

        return (this.error::class == otherError::class)
                && (this.error.message == otherError.message)
                && (this.error.stackTrace.firstOrNull() == otherError.stackTrace.firstOrNull())
    }

    /**
     * Hashes the same three parts that equals compares, so equal failures hash alike.
     */
    override fun hashCode(): Int {
        return arrayOf(
            this.error::class,
            this.error.message,
            this.error.stackTrace.firstOrNull(),
        ).contentHashCode()
    }
}
