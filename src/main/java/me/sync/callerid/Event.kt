/*
 * Value type pairing an event category with its name, where equality and hash use both fields.
 */
package me.sync.callerid

import java.util.Objects

class Event(
    val type: Type,
    val name: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Event
        return type == other.type && name == other.name
    }

    override fun hashCode(): Int = Objects.hash(type, name)

    override fun toString(): String = "Event(type=$type, name=$name)"

    /**
     * Codes do not follow declaration order, so read value rather than ordinal.
     */
    enum class Type(val value: Int) {
        BIRTHDAY(3),
        ANNIVERSARY(1),
        OTHER(2),
        CUSTOM(0)
    }
}
