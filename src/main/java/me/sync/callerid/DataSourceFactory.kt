package me.sync.callerid

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.CoroutinesRoom
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import java.util.concurrent.Callable

/**
 * Pages the rows of a blocked-numbers query by limit and offset. Each call gives a new
 * PagingSource, which invalidates itself when one of the observed tables changes.
 */
class DataSourceFactory(
    private val statement: RoomSQLiteQuery,
    private val db: RoomDatabase,
    private vararg val tables: String,
) : () -> PagingSource<Int, PhoneNumberResult> {

    override fun invoke(): PagingSource<Int, PhoneNumberResult> = LimitOffsetSource()

    private inner class LimitOffsetSource : PagingSource<Int, PhoneNumberResult>() {

        private val observer = object : InvalidationTracker.Observer(tables) {
            override fun onInvalidated(tables: Set<String>) {
                invalidate()
            }
        }

        init {
            db.invalidationTracker.addWeakObserver(observer)
        }

        override fun getRefreshKey(state: PagingState<Int, PhoneNumberResult>): Int? =
            state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PhoneNumberResult> {
            val key = params.key ?: 0
            val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
            val offset = if (params is LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
            val items = CoroutinesRoom.execute(db, false, Callable { query(limit, offset) })
            return LoadResult.Page(
                data = items,
                prevKey = if (offset == 0) null else offset,
                nextKey = if (items.size < limit) null else offset + items.size,
            )
        }

        private fun query(limit: Int, offset: Int): List<PhoneNumberResult> {
            val argCount = statement.argCount
            val query = RoomSQLiteQuery.acquire("SELECT * FROM (${statement.sql}) LIMIT ? OFFSET ?", argCount + 2)
            query.copyArgumentsFrom(statement)
            query.bindLong(argCount + 1, limit.toLong())
            query.bindLong(argCount + 2, offset.toLong())
            val cursor = DBUtil.query(db, query, false, null)
            try {
                val indexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number")
                val result = ArrayList<PhoneNumberResult>(cursor.count)
                while (cursor.moveToNext()) {
                    result.add(
                        PhoneNumberResult(
                            if (cursor.isNull(indexOfPhoneNumber)) null else cursor.getString(indexOfPhoneNumber)
                        )
                    )
                }
                return result
            } finally {
                cursor.close()
                query.release()
            }
        }
    }
}
