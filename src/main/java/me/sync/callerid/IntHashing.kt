package me.sync.callerid

/**
 * Hash of a primitive int, the same as Integer.hashCode.
 */
object IntHashing {
    fun hash(value: Int): Int = value.hashCode()
}
