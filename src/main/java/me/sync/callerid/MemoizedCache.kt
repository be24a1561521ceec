/*
 * Caches values per key using computeIfAbsent. A null result is not stored, so it is recomputed on
 * the next call.
 */
package me.sync.callerid

import java.util.concurrent.ConcurrentHashMap

class MemoizedCache<T : Any, R> {
    private val cache = ConcurrentHashMap<T, R>()

    fun getOrCompute(key: T, computeFunction: (T) -> R): R {
        return cache.computeIfAbsent(key) { computeFunction(it) }
    }
}
