/*
 * Implements EventsDao for the analytics database's "event" table: it counts rows, reads all rows
 * either once or as a Flow that re-emits on table changes, inserts, updates, upserts, deletes by
 * id list and clears the table. Writes go through three adapters built from the same database, and
 * every write runs between beginTransaction, setTransactionSuccessful and endTransaction, so an
 * exception rolls it back. Most blocking methods first call assertNotSuspendingTransaction. The
 * suspend methods hand their work to CoroutinesRoom.execute as a Callable. Each row maps to
 * EventDTO(event, timestamp, _id).
 */
package me.sync.callerid

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

import java.util.ArrayList
import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.internal.analytics.db.AnalyticsDatabase
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.db.EventsDao

class EventsDaoImpl(database: AnalyticsDatabase): EventsDao {
    /**
     * Every query, compiled statement and transaction in this class goes through this one
     * database.
     */
    @JvmField
    val __db: RoomDatabase = database
    /**
     * Used by both insert overloads, which return the row ids it reports.
     */
    @JvmField
    val __insertAdapterEventDTO: EventInsertAdapter = EventInsertAdapter(database)
    /**
     * Used by both update overloads, each inside its own transaction.
     */
    @JvmField
    val __updateAdapterEventDTO: EventUpdateAdapter = EventUpdateAdapter(database)
    /**
     * Supplies the statement that removeAll and removeAllSync execute; each acquire is paired with
     * a release in a finally block.
     */
    @JvmField
    val __deleteAdapterEventDTO: EventDeleteAdapter = EventDeleteAdapter(database)
    /**
     * Returns null if the cursor has no row or the value is NULL, although count(*) always yields
     * one non-null row, for example 0 for an empty table.
     */
    override suspend fun getCount(): Int? {
        val _sql: String = "select count(*) from event"
        // The query object is taken from a pool with zero bind arguments and released in the
        // finally block after the cursor closes, so it serves exactly one read.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = DBUtil.createCancellationSignal()!!
        // Passing false means no transaction wraps the read, and the cancellation signal lets a
        // cancelled coroutine abort the running query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int?>
                {
            override fun call(): Int? {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    var _result: Int?
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null
                        } else {
                            _result = _cursor.getInt(0)
                        }
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Runs a caller-built query with no transaction and no thread check, and the caller owns the
     * returned cursor and must close it.
     */
    override fun runQuery(query: SupportSQLiteQuery): Cursor {
        return __db.query(query)
    }

    /**
     * Inserts one row in its own transaction; if the adapter throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the insert back.
     */
    override fun insert(obj: EventDTO): Long {
        val _result: Long
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
             _result = __insertAdapterEventDTO.insertAndReturnId(obj)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
        return _result
    }

    /**
     * Builds "in (?, ?, ...)" with one placeholder per list element, so [3, null, 7] gives three
     * placeholders bound as 3, NULL and 7 at indexes 1 to 3.
     */
    override fun deleteSync(_id: List<Int?>) {
        __db.assertNotSuspendingTransaction()
        val _stringBuilder: StringBuilder = StringUtil.newStringBuilder()
        _stringBuilder.append("delete from event WHERE _id in (")
        val _inputSize: Int = _id.size
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        // SQLite bind indexes start at 1, not 0.
        var _argIndex: Int = 1
        for (_item: Int? in _id) {
            if (_item == null) {
                // "_id in (NULL)" matches no row, so null entries delete nothing.
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindLong(_argIndex, _item.toLong())
            }
            _argIndex++
        }
        // The statement is compiled and bound before the transaction begins, and only the execute
        // runs inside it.
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The returned Flow runs the select when it is collected and again each time Room reports a
     * change to "event", building a new list on every run.
     */
    override fun observeAll(): Flow<List<EventDTO>> {
        val _sql: String = "select * from event"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // This table-name array decides which writes cause a re-emission; writes to other tables
        // do not trigger it.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("event"), object : Callable<List<EventDTO>>                {
            override fun call(): List<EventDTO> {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    // Column indexes are looked up by name once per run, and a missing column
                    // throws instead of reading the wrong slot.
                    val _cursorIndexOfEvent: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "event")
                    val _cursorIndexOfTimestamp: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")
                    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
                    // The list is presized to the cursor's row count, so an empty table yields an
                    // empty list.
                    val _result: MutableList<EventDTO> = ArrayList<EventDTO>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: EventDTO
                        // Only the event column is checked with isNull, while timestamp and _id
                        // are read without a null check.
                        var _tmpEvent: String?
                        if (_cursor.isNull(_cursorIndexOfEvent)) {
                            _tmpEvent = null
                        } else {
                            _tmpEvent = _cursor.getString(_cursorIndexOfEvent)
                        }
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        _item = EventDTO(_tmpEvent,_tmpTimestamp,_tmpId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // The query is reused on every emission, so it is released only when the callable is collected.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Updates one row in its own transaction, and an exception rolls it back.
     */
    override fun update(obj: EventDTO) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterEventDTO.handle(obj)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The upsert helper receives this DAO and runs inside this transaction, so its work commits
     * only if it returns without throwing, and the id is returned after the transaction is marked
     * successful.
     */
    override fun upsert(obj: EventDTO): Long {
        __db.beginTransaction()
        try {
            val _result: Long = RoomUpsertHelper.DaoUpserts.upsert(this,  obj)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * All rows share one transaction, so a failure on any row rolls back the whole batch.
     */
    override fun update(obj: List<EventDTO>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterEventDTO.handleMultiple(obj)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * The batch insert is all-or-nothing in a single transaction and returns the ids the adapter
     * reports.
     */
    override fun insert(obj: List<EventDTO>): List<Long> {
        val _result: List<Long>
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
             _result = __insertAdapterEventDTO.insertAndReturnIdsList(obj)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
        return _result
    }

    /**
     * This is the suspend form of removeAllSync; true asks CoroutinesRoom to run the callable in a
     * transaction context, and it returns the row count from executeUpdateDelete.
     */
    override suspend fun removeAll(): Int {
        return CoroutinesRoom.execute(__db, true, object : Callable<Int>                {
            override fun call(): Int {
                // The statement is acquired outside the transaction and released in the outer
                // finally block, so it goes back to the adapter even if the delete or commit
                // throws.
                val _stmt: SupportSQLiteStatement = __deleteAdapterEventDTO.acquire()
                try {
                    __db.beginTransaction()
                    try {
                        var _result: Int
                        _result = _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                        return _result
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __deleteAdapterEventDTO.release(_stmt)
                }
            }
        })
    }

    /**
     * This one-shot read mirrors observeAll's row mapping, but it releases the query in its
     * finally block because the statement runs only once.
     */
    override suspend fun getAll(): List<EventDTO> {
        val _sql: String = "select * from event"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = DBUtil.createCancellationSignal()!!
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<EventDTO>>                {
            override fun call(): List<EventDTO> {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfEvent: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "event")
                    val _cursorIndexOfTimestamp: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")
                    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
                    val _result: MutableList<EventDTO> = ArrayList<EventDTO>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: EventDTO
                        var _tmpEvent: String?
                        if (_cursor.isNull(_cursorIndexOfEvent)) {
                            _tmpEvent = null
                        } else {
                            _tmpEvent = _cursor.getString(_cursorIndexOfEvent)
                        }
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        _item = EventDTO(_tmpEvent,_tmpTimestamp,_tmpId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Blocking form of removeAll; it returns the row count that executeUpdateDelete reports, and
     * an exception rolls the transaction back before the statement is released.
     */
    override fun removeAllSync(): Int {
        val _result: Int
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __deleteAdapterEventDTO.acquire()
        try {
            __db.beginTransaction()
            try {
                _result = _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __deleteAdapterEventDTO.release(_stmt)
        }
        return _result
    }
}
