/*
 * Serves cached caller-id entries keyed by normalized phone. On read, an entry fetched more than
 * seven days ago counts as expired and is deleted. Saves are written with storeEntity and then
 * flushed.
 */
package me.sync.callerid

import java.util.concurrent.TimeUnit

abstract class CachedCallerIdDao {
    open fun getValidEntity(normalizedPhone: String): CachedCallerIdEntity? {
        val storedEntity = loadEntity(normalizedPhone) ?: return null
        val now = System.currentTimeMillis()
        val storedTime = storedEntity.fetchedTime
        val expirationTime = TimeUnit.MILLISECONDS.convert(
            7L,
            TimeUnit.DAYS
        )

        // The now > storedTime check stops an entry whose fetch time lies in the future from
        // counting as expired. For example, an entry fetched 8 days ago is 691,200,000 ms old,
        // which is more than 604,800,000 ms, so it is dropped.
        if (now > storedTime && now - storedTime > expirationTime) {
            // expired entry is removed
            deleteEntries(normalizedPhone)
            return null
        }
        return storedEntity
    }

    open fun saveCachedEntity(cachedCallerIdEntity: CachedCallerIdEntity) {
        storeEntity(cachedCallerIdEntity)
        flush()
    }

    abstract fun loadEntity(normalizedPhone: String): CachedCallerIdEntity?
    abstract fun storeEntity(cachedCallerIdEntity: CachedCallerIdEntity)
    abstract fun deleteEntries(vararg normalizedPhones: String): Int
    abstract fun flush()
}
