/*
 * Storage contract for blocked numbers, built on the upsert helper. It offers Flow observers for
 * live updates, suspend reads and deletes, and a paged data source.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow

public interface BlockedNumberDao: RoomUpsertHelper<IsBlockedNumber> {

    public fun observeAll(): Flow<List<IsBlockedNumber>>

    public suspend fun getAll(): List<IsBlockedNumber>

    public suspend fun removeAll(): Int?

    public suspend fun deleteByNumber(number: String): Int

    public fun observeByNumber(number: String): Flow<List<IsBlockedNumber>>

    /**
     * Not a suspend function, so the lookup runs on whatever thread calls it.
     */
    public fun getByNumber(number: String): IsBlockedNumber?

    public suspend fun getCount(): Int?

    public fun deleteByNumberBlocking(number: String): Int

    public fun observeCount(): Flow<Int?>

    public suspend fun findByNumber(number: String): IsBlockedNumber?

    public fun getAllPaged(): DataSourceFactory
}
