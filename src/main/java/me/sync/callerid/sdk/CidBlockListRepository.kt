/*
 * Stores blocked phone numbers and offers one-shot suspend calls, observable flows and paged flows
 * over the same list.
 */
package me.sync.callerid.sdk

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow

interface CidBlockListRepository : CidPhoneBlockedObserver {

    suspend fun isBlocked(number: String): Boolean
    suspend fun toggle(number: String): Boolean
    suspend fun block(number: String)
    suspend fun delete(number: String)
    suspend fun delete(number: String, quietly: Boolean)
    suspend fun deleteAll()
    suspend fun getAll(): List<String>
    fun observeAll(): Flow<List<String>>
    /**
     * When no page size is given, the paged variants use PAGE_SIZE, which is 100 items per page.
     */
    fun observeAllPaged(pageSize: Int = PAGE_SIZE): Flow<PagingData<String>>
    fun observeFull(): Flow<List<FullPhone>>
    fun observeFullPaged(pageSize: Int = PAGE_SIZE): Flow<PagingData<FullPhone>>
    suspend fun getCount(): Int
    fun observeCount(): Flow<Int>
    fun observeIsBlocked(number: String): Flow<Boolean>

    companion object {
        const val PAGE_SIZE = 100
    }
}
