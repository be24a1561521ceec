package me.sync.callerid.calls.flow

/**
 * The present case of Optional: it always holds a value.
 */
data class Some<out T : Any>(override val value: T) : Optional<T>() {
    override fun toString(): String {
        return "Some($value)"
    }
}
