/*
 * Reads and writes the blocked_numbers table, whose phone_number column maps to PhoneNumberResult,
 * through one RoomDatabase. Write statements run inside a transaction that is marked successful
 * only after the statement returns, so an exception leaves the table unchanged. Blocking methods
 * run on the caller's thread, suspend methods go through CoroutinesRoom.execute, and observe
 * methods return flows that rerun their query whenever Room reports that the table changed.
 * Statements built in init are lent out per call with acquire and given back with release.
 */
package me.sync.callerid

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.internal.db.SdkDatabase

@Suppress("detekt.MaxLineLength", "detekt.LongMethod")
public class BlockedNumberDao_Impl(
    __db: SdkDatabase,
) : BlockedNumberDao {
    /**
     * Same instance as db; every query, transaction and adapter in this class uses it.
     */
    private val __db: RoomDatabase

    /**
     * Public handle to the constructor's database, set alongside the private __db.
     */
    @JvmField
    val db: RoomDatabase = __db

    /**
     * Built once in init against __db and reused by every insert.
     */
    private val __insertionAdapterOfPhoneNumberResult: BlockedNumberInsertionAdapter

    private val __updateAdapterOfPhoneNumberResult: BlockedNumberUpdateAdapter

    /**
     * Shared delete statement with one bound phone number; both deleteByNumber variants acquire it
     * and give it back in a finally block.
     */
    private val __deleteAdapterOfPhoneNumberResult: BlockedNumberDeleteQuery

    /**
     * Argument-free statement used only by removeAll.
     */
    private val __deleteAllQuery: DeleteAllBlockedNumbersQuery

    /**
     * Runs before any method can be called, so every adapter and statement is bound to the same
     * database as __db.
     */
    init {
        this.__db = __db
        this.__insertionAdapterOfPhoneNumberResult = BlockedNumberInsertionAdapter(__db)
        this.__updateAdapterOfPhoneNumberResult = BlockedNumberUpdateAdapter(__db)
        this.__deleteAdapterOfPhoneNumberResult = BlockedNumberDeleteQuery(__db)
        this.__deleteAllQuery = DeleteAllBlockedNumbersQuery(__db)
    }

    /**
     * Returns the row id from insertAndReturnId. If that throws, endTransaction runs without
     * setTransactionSuccessful and the insert is rolled back.
     */
    override fun insert(entity: PhoneNumberResult): Long {
        // Room's guard against a blocking call made from a coroutine that inherited a suspending
        // transaction's context.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result: Long = __insertionAdapterOfPhoneNumberResult.insertAndReturnId(entity)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Applies the update adapter to entity inside a transaction; no row count comes back to the
     * caller.
     */
    override fun update(entity: PhoneNumberResult) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __updateAdapterOfPhoneNumberResult.handle(entity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Passing true makes Room run the callable on its transaction thread, and the callable opens its
     * own transaction, so observers hear of the delete when it ends. The result is the number
     * of rows the statement changed.
     */
    override suspend fun deleteByNumber(phoneNumber: String): Int {
        val _result: Int = CoroutinesRoom.execute(__db, true, object : Callable<Int> {
            public override fun call(): Int {
                // The statement is taken before binding and given back in the outer finally even
                // when the delete throws, so the next call can reuse it.
                val _stmt: SupportSQLiteStatement = __deleteAdapterOfPhoneNumberResult.acquire()
                var _argIndex: Int = 1
                if (phoneNumber == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, phoneNumber)
                }
                try {
                    __db.beginTransaction()
                    try {
                        // Rows removed: 0 when the number is not stored, 1 for a single matching
                        // row.
                        val _count: Int = _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                        return _count
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __deleteAdapterOfPhoneNumberResult.release(_stmt)
                }
            }
        })
        return _result
    }

    /**
     * Does the same work as deleteByNumber with the same shared statement and transaction, but on
     * the caller's thread instead of Room's transaction executor.
     */
    override fun deleteByNumberBlocking(phoneNumber: String): Int {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __deleteAdapterOfPhoneNumberResult.acquire()
        var _argIndex: Int = 1
        if (phoneNumber == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindString(_argIndex, phoneNumber)
        }
        try {
            __db.beginTransaction()
            try {
                val _result: Int = _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
                return _result
            } finally {
                __db.endTransaction()
            }
        } finally {
            __deleteAdapterOfPhoneNumberResult.release(_stmt)
        }
    }

    /**
     * Reads at most the first matching row and returns null on no match. The cancellation signal
     * lets a cancelled coroutine abort the running query.
     */
    override suspend fun findByNumber(phoneNumber: String): PhoneNumberResult? {
        val _sql: String = "select * from blocked_numbers where phone_number =?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        if (phoneNumber == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, phoneNumber)
        }
        val _cancellationSignal: CancellationSignal = DBUtil.createCancellationSignal()!!
        // false runs the query outside a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
                Callable<PhoneNumberResult?> {
            public override fun call(): PhoneNumberResult? {
                // The statement is single-use: the finally closes the cursor and releases the
                // statement, so this lookup cannot run twice.
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfPhoneNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
                        "phone_number")
                    val _result: PhoneNumberResult?
                    if (_cursor.moveToFirst()) {
                        val _tmpPhoneNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                            _tmpPhoneNumber = null
                        } else {
                            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        }
                        _result = PhoneNumberResult(
                            phoneNumber = _tmpPhoneNumber
                        )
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
     * Same lookup as findByNumber, run synchronously on the caller's thread.
     */
    override fun getByNumber(phoneNumber: String): PhoneNumberResult? {
        val _sql: String = "select * from blocked_numbers where phone_number =?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        if (phoneNumber == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, phoneNumber)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPhoneNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number")
            val _result: PhoneNumberResult?
            if (_cursor.moveToFirst()) {
                val _tmpPhoneNumber: String?
                if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                    _tmpPhoneNumber = null
                } else {
                    _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                }
                _result = PhoneNumberResult(
                    phoneNumber = _tmpPhoneNumber
                )
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Room reruns call whenever blocked_numbers is invalidated, so each write to the table emits a
     * fresh list; no match emits an empty list, not null.
     */
    override fun observeByNumber(phoneNumber: String): Flow<List<PhoneNumberResult>> {
        val _sql: String = "select * from blocked_numbers where phone_number =?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        if (phoneNumber == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, phoneNumber)
        }
        return CoroutinesRoom.createFlow(__db, false, arrayOf("blocked_numbers"), object :
                Callable<List<PhoneNumberResult>> {
            public override fun call(): List<PhoneNumberResult> {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfPhoneNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
                        "phone_number")
                    // The list is presized to the cursor's row count, so three matching rows give
                    // capacity 3.
                    val _result: MutableList<PhoneNumberResult> =
                        ArrayList<PhoneNumberResult>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: PhoneNumberResult
                        val _tmpPhoneNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                            _tmpPhoneNumber = null
                        } else {
                            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        }
                        _item = PhoneNumberResult(
                            phoneNumber = _tmpPhoneNumber
                        )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Only the cursor is closed, because the same statement is queried again on
                    // each rerun.
                    _cursor.close()
                }
            }

            // The statement is released when the garbage collector finalizes the callable, after
            // the flow no longer holds it.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Loads every row into a list once; an empty table gives an empty list.
     */
    override suspend fun getAll(): List<PhoneNumberResult> {
        val _sql: String = "select * from blocked_numbers"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = DBUtil.createCancellationSignal()!!
        val _result: List<PhoneNumberResult> = CoroutinesRoom.execute(__db, false,
                _cancellationSignal, object : Callable<List<PhoneNumberResult>> {
            public override fun call(): List<PhoneNumberResult> {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfPhoneNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
                        "phone_number")
                    val _result: MutableList<PhoneNumberResult> =
                        ArrayList<PhoneNumberResult>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: PhoneNumberResult
                        val _tmpPhoneNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                            _tmpPhoneNumber = null
                        } else {
                            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        }
                        _item = PhoneNumberResult(
                            phoneNumber = _tmpPhoneNumber
                        )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
        })
        return _result
    }

    /**
     * The statement is not released here; it goes to DataSourceFactory together with the database
     * and table name.
     */
    override fun getAllPaged(): DataSourceFactory {
        val _sql: String = "select * from blocked_numbers"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return DataSourceFactory(_statement, __db, "blocked_numbers")
    }

    /**
     * Works like observeByNumber over the whole table, so each emission holds every stored row.
     */
    override fun observeAll(): Flow<List<PhoneNumberResult>> {
        val _sql: String = "select * from blocked_numbers"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("blocked_numbers"), object :
                Callable<List<PhoneNumberResult>> {
            public override fun call(): List<PhoneNumberResult> {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfPhoneNumber: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
                        "phone_number")
                    val _result: MutableList<PhoneNumberResult> =
                        ArrayList<PhoneNumberResult>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: PhoneNumberResult
                        val _tmpPhoneNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                            _tmpPhoneNumber = null
                        } else {
                            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        }
                        _item = PhoneNumberResult(
                            phoneNumber = _tmpPhoneNumber
                        )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * count(*) yields one row, so three stored numbers give 3 and an empty table gives 0, not
     * null.
     */
    override suspend fun getCount(): Int? {
        val _sql: String = "select count(*) from blocked_numbers"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = DBUtil.createCancellationSignal()!!
        val _result: Int? = CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
                Callable<Int?> {
            public override fun call(): Int? {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _result: Int?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Int?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getInt(0)
                        }
                        _result = _tmp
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
        return _result
    }

    /**
     * Emits a fresh count after each change to blocked_numbers, for example 2 and then 3 after an
     * insert.
     */
    override fun observeCount(): Flow<Int?> {
        val _sql: String = "select count(*) from blocked_numbers"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf("blocked_numbers"), object : Callable<Int?> {
            public override fun call(): Int? {
                val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
                try {
                    val _result: Int?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Int?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getInt(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // Released only on finalize, because every rerun of the flow reuses the statement.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Runs __deleteAllQuery in its own transaction on Room's transaction thread and returns the
     * number of rows it removed.
     */
    override suspend fun removeAll(): Int? {
        val _result: Int? = CoroutinesRoom.execute(__db, true, object : Callable<Int?> {
            public override fun call(): Int? {
                val _stmt: SupportSQLiteStatement = __deleteAllQuery.acquire()
                try {
                    __db.beginTransaction()
                    try {
                        val _count: Int = _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                        return _count
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __deleteAllQuery.release(_stmt)
                }
            }
        })
        return _result
    }
}
