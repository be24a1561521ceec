package me.sync.callerid

/**
 * Three states are possible: Success2 holds a value, Error holds a throwable, and Absent means no
 * value yet.
 */
sealed class FlowResult<T> {

    companion object {
        fun <T> success(value: T): FlowResult<T> = Success2(value)
        fun <T> error(error: Throwable): FlowResult<T> = Error(error)
    }

    /**
     * Represents a Result that contains value.
     */
    data class Success2<T>(
        val value: T
    ) : FlowResult<T>() {
        override fun toString(): String = "FlowResult[value=${value}]"
    }

    /**
     * Represents a Result that contains an error.
     */
    data class Error<T>(
        val error: Throwable
    ) : FlowResult<T>() {
        override fun toString(): String = "FlowResult[error=${error}]"
    }

    /**
     * Represents an absence of value.
     */
    class Absent<T>: FlowResult<T>() {
        override fun toString(): String {
            return "FlowResult[ABSENT]"
        }
    }
}
