package me.sync.admob

/**
 * One emitted event. Not a data class, so two equal values stay two events.
 */
class EventWrapper<out T>(val value: T) {
    override fun toString(): String = "Event($value)"
}

typealias Event<T> = EventWrapper<T>
