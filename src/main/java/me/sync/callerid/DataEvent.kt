/*
 * Value wrapper whose equality, hash and text all follow the wrapped data, so events with equal
 * data compare equal and null data hashes to zero.
 */
package me.sync.callerid

class DataEvent<out T>(val data: T) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataEvent<*>) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Event(data=$data)"
    }
}
