package me.sync.callerid

import androidx.collection.LruCache

/**
 * A bounded cache that drops the least recently used entry when full.
 */
class SimpleLruCache<K : Any, V : Any>(maxSize: Int = 100) {

    private val cache = LruCache<K, V>(maxSize)

    operator fun get(key: K): V? = cache.get(key)

    operator fun set(key: K, value: V) {
        cache.put(key, value)
    }

    fun remove(key: K): V? = cache.remove(key)

    fun evictAll() {
        cache.evictAll()
    }
}
