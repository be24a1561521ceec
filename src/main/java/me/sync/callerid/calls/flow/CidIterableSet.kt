/*
 * Insertion-ordered set, ignoring duplicates, whose operations all lock on the instance. Iteration
 * walks a snapshot copy, so changes made meanwhile are neither seen nor cause
 * ConcurrentModificationException.
 */
package me.sync.callerid.calls.flow

import java.util.LinkedHashSet

class CidIterableSet<T> : Iterable<T> {
    private val set = LinkedHashSet<T>()

    fun add(item: T) {
        synchronized(this) {
            set.add(item)
        }
    }

    fun addAll(items: List<T>) {
        synchronized(this) {
            set.addAll(items)
        }
    }

    fun clear() {
        synchronized(this) {
            set.clear()
        }
    }

    val count: Int
        get() = synchronized(this) {
            set.size
        }

    val isEmpty
        get() = count == 0

    val isNotEmpty
        get() = count > 0

    override fun iterator(): Iterator<T> {
        return snapshot().iterator()
    }

    fun remove(item: T) {
        synchronized(this) {
            set.remove(item)
        }
    }

    /**
     * Copies under the lock, so the returned list is independent of later changes.
     */
    fun snapshot(): List<T> {
        synchronized(this) {
            return set.toList()
        }
    }
}
