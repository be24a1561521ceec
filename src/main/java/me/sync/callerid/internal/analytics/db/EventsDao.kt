package me.sync.callerid.internal.analytics.db

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import me.sync.callerid.RoomUpsertHelper

/**
 * DAO of the event table of the analytics database.
 */
interface EventsDao : RoomUpsertHelper<EventDTO> {

    suspend fun getCount(): Int?

    fun runQuery(query: SupportSQLiteQuery): Cursor

    override fun insert(obj: EventDTO): Long

    fun insert(obj: List<EventDTO>): List<Long>

    override fun update(obj: EventDTO)

    fun update(obj: List<EventDTO>)

    fun upsert(obj: EventDTO): Long

    fun deleteSync(_id: List<Int?>)

    fun observeAll(): Flow<List<EventDTO>>

    suspend fun getAll(): List<EventDTO>

    suspend fun removeAll(): Int

    fun removeAllSync(): Int
}
