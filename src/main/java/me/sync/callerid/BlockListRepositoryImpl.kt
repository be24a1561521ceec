/*
 * Keeps a database-backed list of blocked phone numbers and offers one-shot queries, observed
 * flows and paged flows over it. Numbers are normalized through the phone helper before they are
 * stored or looked up. Block, delete and toggle write through the DAO, then switch to the main
 * context and run a notifier job, which is handed this repository and the number. Registered
 * listeners live in one shared set. Toggle keeps its read and write inside one database
 * transaction, while deleteAll and local-only deletes change storage with no notification.
 */
package me.sync.callerid

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import androidx.room.withTransaction
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.internal.db.SdkDatabase
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.FullPhone

@Singleton
internal class BlockListRepositoryImpl @Inject constructor(

    private val dao: BlockedNumberDao,
    private val phoneHelper: CidPhoneNumberHelper,
    private val db: SdkDatabase,

    ) : CidBlockListRepository {

    /**
     * Listener set that the register and unregister methods below add to, remove from or clear.
     */
    val listeners = CidIterableSet<CidPhoneBlockedListener>()

    private fun normalize(number: String): String = phoneHelper.normalizeNumber(number)

    override suspend fun block(number: String) {
        // The stored row uses the normalized form, but listeners are handed the number exactly as
        // the caller passed it.
        withIoContext { dao.insert(PhoneNumberResult(normalize(number))) }

        withMainContext {
            BlockedPhoneNotifyJob(this@BlockListRepositoryImpl, number).notifyListeners()
        }
    }

    override suspend fun delete(number: String) {
        delete(number, localOnly = false)
    }

    override suspend fun delete(number: String, localOnly: Boolean) {
        val normalized = normalize(number)
        dao.deleteByNumber(normalized)
        // Local-only deletions do not notify listeners
        if (localOnly) return

        // Unblock listeners receive the E.164 form of the raw input, unlike block and toggle,
        // which pass the input unchanged.
        val e164 = phoneHelper.e164(number)
        withMainContext {
            PhoneUnblockedNotifier(this@BlockListRepositoryImpl, e164).notifyListeners()
        }
    }

    override suspend fun deleteAll() {
        dao.removeAll()
    }

    override suspend fun getAll(): List<String> = dao.getAll().map(PhoneNumberResult::number)

    /**
     * A null count from the DAO is reported as 0.
     */
    override suspend fun getCount(): Int = dao.getCount() ?: 0

    override suspend fun isBlocked(number: String): Boolean {
        val normalized = normalize(number)
        val block = dao.findByNumber(normalized)
        return block != null
    }

    override fun observeAll(): Flow<List<String>> =
        dao.observeAll()
            .distinctUntilChanged()
            .map { list -> list.map(PhoneNumberResult::number) }

    override fun observeAllPaged(pageSize: Int): Flow<PagingData<String>> {
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                prefetchDistance = 100,
                initialLoadSize = pageSize,
            ),
            pagingSourceFactory = dao.getAllPaged(),
        ).flow.map { pagingData ->
            pagingData.map { block -> block.number }
        }
    }

    /**
     * Null is mapped to 0 before distinctUntilChanged, so a null followed by a 0 emits only one 0.
     */
    override fun observeCount(): Flow<Int> = dao.observeCount().map { it ?: 0 }.distinctUntilChanged()

    override fun observeFull(): Flow<List<FullPhone>> =
        dao.observeAll()
            .distinctUntilChanged()
            .map { list -> list.map { FullPhone(it.number, normalize(it.number), phoneHelper.formatNumber(it.number)) } }

    override fun observeFullPaged(pageSize: Int): Flow<PagingData<FullPhone>> {
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                prefetchDistance = 100,
                initialLoadSize = pageSize,
            ),
            pagingSourceFactory = dao.getAllPaged(),
        ).flow.map { pagingData ->
            pagingData.map { block -> FullPhone(block.number, normalize(block.number), phoneHelper.formatNumber(block.number)) }
        }
    }

    override fun observeIsBlocked(number: String): Flow<Boolean> {
        val normalized = normalize(number)
        // The flow is true while any row matches the normalized number. distinctUntilChanged drops
        // repeated values when the query re-runs without changing the answer.
        return dao.observeByNumber(normalized)
            .map { it.isNotEmpty() }
            .distinctUntilChanged()
    }

    override fun registerPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        listeners.add(listener)
    }

    override suspend fun toggle(number: String): Boolean {
        val normalized = normalize(number)
        var blocked = false
        // The existence check and the insert or delete commit together, so a concurrent writer
        // cannot change the row between the check and the write.
        db.withTransaction {
            blocked = if (dao.getByNumber(normalized) != null) {
                dao.deleteByNumber(normalized)
                false
            } else {
                dao.insert(PhoneNumberResult(normalized))
                true
            }
        }

        // Listeners are notified only after the transaction has finished.
        if (blocked) {
            withMainContext {
                BlockedPhoneNotifyJob(this@BlockListRepositoryImpl, number).notifyListeners()
            }
        } else {
            withMainContext {
                PhoneUnblockedNotifier(this@BlockListRepositoryImpl, number).notifyListeners()
            }
        }

        return blocked
    }

    override fun unregisterPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        listeners.remove(listener)
    }

    override fun unregisterPhoneBlockListeners() {
        // Drops every listener, including those registered by other callers.
        listeners.clear()
    }
}
