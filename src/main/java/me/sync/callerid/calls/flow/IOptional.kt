package me.sync.callerid.calls.flow

// Interfaces for Nullable Flow
interface IOptional<out T: Any> {
    /**
     * Null signals an absent value; the wrapper itself is always non-null.
     */
    val value: T?
}
