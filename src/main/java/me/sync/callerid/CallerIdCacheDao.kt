/*
 * Stores and reads cached caller-ID rows in the cachedCallerId table through SdkDatabase. Reads in
 * getValidEntity run the inherited logic inside one transaction. A save inserts the row through
 * the insertion adapter and then prunes the table with the delete statement, both in one outer
 * transaction. loadEntity turns the first matching cursor row into a CachedCallerIdEntity, and
 * deleteEntries builds its statement at call time. Every method shares __db, and both statement
 * helpers are built on the same database instance.
 */
package me.sync.callerid

import androidx.room.RoomDatabase
import me.sync.callerid.internal.db.SdkDatabase

@Suppress("KotlinRedundantDiagnosticSuppress")
internal class CallerIdCacheDao(sdkDatabase: SdkDatabase) : CachedCallerIdDao() {
    /**
     * Same object as sdkDatabase, typed as RoomDatabase; every transaction and query in this class
     * goes through it.
     */
    @Suppress("RedundantVisibilityModifier")
    public val __db: RoomDatabase = sdkDatabase

    /**
     * Runs the inherited lookup inside a transaction so any reads it makes see one consistent
     * state. If it throws, setTransactionSuccessful is skipped and endTransaction rolls back.
     */
    override fun getValidEntity(normalizedPhoneNumber: String): CachedCallerIdEntity? {
        __db.beginTransaction()
        try {
            val result = super.getValidEntity(normalizedPhoneNumber)
            __db.setTransactionSuccessful()
            return result
        } finally {
            __db.endTransaction()
        }
    }

    public override fun saveCachedEntity(cachedCallerIdEntity: CachedCallerIdEntity) {
        __db.beginTransaction()
        try {
            // storeEntity opens its own transaction; inside this one it nests, and nothing is
            // written unless the outer one is marked successful too.
            storeEntity(cachedCallerIdEntity)
            // Pruning runs after the insert and inside the same outer transaction, so it sees the
            // new row. If it throws, the insert is rolled back as well.
            flush()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Holds the insert statement for CachedCallerIdEntity; in this class only storeEntity uses it.
     */
    val __insertionAdapterOfCachedCallerIdEntity: CachedCallerIdInsertAdapter =
        CachedCallerIdInsertAdapter(sdkDatabase)

    public override fun storeEntity(entity: CachedCallerIdEntity) {
        // Room raises an error if this blocking call is made from the context of a suspending
        // transaction.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfCachedCallerIdEntity.insert(entity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Reusable delete statement; each use must pair acquire with release.
     */
    val __preparedStmtOfDeleteOldEntries: CachedCallerIdDeleteStatement =
        CachedCallerIdDeleteStatement(sdkDatabase)

    /**
     * Binds the number to the single placeholder and returns the first matching row, or null if
     * none matches. Column indices are looked up by name, and a missing column throws.
     */
    override fun loadEntity(normalizedPhoneNumber: String): CachedCallerIdEntity? {
        val _stmt: androidx.room.RoomSQLiteQuery =
            androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM cachedCallerId WHERE normalizedPhoneNumber=?", 1)
        var _argIndex = 1
        _stmt.bindString(_argIndex, normalizedPhoneNumber)
        __db.assertNotSuspendingTransaction()
        val _cursor: android.database.Cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null)
        try {
            val _cursorIndexOfId: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
            val _cursorIndexOfFetchedTime: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fetchedTime")
            val _cursorIndexOfNormalizedPhoneNumber: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor,
                "normalizedPhoneNumber")
            val _cursorIndexOfContactName: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contactName")
            val _cursorIndexOfNumOfReportedAsSpam: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor,
                "numOfReportedAsSpam")
            val _cursorIndexOfIsBigSpammer: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor,
                "isBigSpammer")
            val _cursorIndexOfContactPhotoThumbnailUrl: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor,
                "contactPhotoThumbnailUrl")
            val _cursorIndexOfContactPhotoUrl: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor,
                "contactPhotoUrl")
            val _cursorIndexOfCountry: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country")
            val _cursorIndexOfCountryCode: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode")
            val _cursorIndexOfRegion: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "region")
            val _cursorIndexOfErrorCode: Int = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode")
            val _result: CachedCallerIdEntity?
            if (_cursor.moveToFirst()) {
                val _tmpId: Long
                _tmpId = _cursor.getLong(_cursorIndexOfId)
                val _tmpFetchedTime: Long
                _tmpFetchedTime = _cursor.getLong(_cursorIndexOfFetchedTime)
                val _tmpNormalizedPhoneNumber: String?
                if (_cursor.isNull(_cursorIndexOfNormalizedPhoneNumber)) {
                    _tmpNormalizedPhoneNumber = null
                } else {
                    _tmpNormalizedPhoneNumber = _cursor.getString(_cursorIndexOfNormalizedPhoneNumber)
                }
                val _tmpContactName: String?
                if (_cursor.isNull(_cursorIndexOfContactName)) {
                    _tmpContactName = null
                } else {
                    _tmpContactName = _cursor.getString(_cursorIndexOfContactName)
                }
                val _tmpNumOfReportedAsSpam: Int
                _tmpNumOfReportedAsSpam = _cursor.getInt(_cursorIndexOfNumOfReportedAsSpam)
                val _tmpIsBigSpammer: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfIsBigSpammer)
                // The flag is stored as an integer: 0 maps to false, and any other value, such as
                // 1, maps to true.
                _tmpIsBigSpammer = _tmp != 0
                val _tmpContactPhotoThumbnailUrl: String?
                if (_cursor.isNull(_cursorIndexOfContactPhotoThumbnailUrl)) {
                    _tmpContactPhotoThumbnailUrl = null
                } else {
                    _tmpContactPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfContactPhotoThumbnailUrl)
                }
                val _tmpContactPhotoUrl: String?
                if (_cursor.isNull(_cursorIndexOfContactPhotoUrl)) {
                    _tmpContactPhotoUrl = null
                } else {
                    _tmpContactPhotoUrl = _cursor.getString(_cursorIndexOfContactPhotoUrl)
                }
                val _tmpCountry: String?
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                    _tmpCountry = null
                } else {
                    _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
                }
                val _tmpCountryCode: String?
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                    _tmpCountryCode = null
                } else {
                    _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode)
                }
                val _tmpRegion: String?
                if (_cursor.isNull(_cursorIndexOfRegion)) {
                    _tmpRegion = null
                } else {
                    _tmpRegion = _cursor.getString(_cursorIndexOfRegion)
                }
                val _tmpErrorCode: Int
                _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode)
                // The !! cannot fail here: the row matched normalizedPhoneNumber=?, and a NULL
                // column never satisfies an equality test.
                _result =
                    CachedCallerIdEntity(_tmpId, _tmpFetchedTime, _tmpNormalizedPhoneNumber!!, _tmpContactName, _tmpNumOfReportedAsSpam, _tmpIsBigSpammer, _tmpContactPhotoThumbnailUrl, _tmpContactPhotoUrl, _tmpCountry, _tmpCountryCode, _tmpRegion, _tmpErrorCode)
            } else {
                _result = null
            }
            return _result
        } finally {
            // Runs even when mapping throws. The query object goes back to its pool, so _stmt must
            // not be used after this.
            _cursor.close()
            _stmt.release()
        }
    }

    /**
     * Binds the constant 1000 as the first argument of the shared delete statement; what it bounds
     * comes from that statement's SQL. Runs in its own transaction, which nests when
     * saveCachedEntity calls it.
     */
    override fun flush() {
        __db.assertNotSuspendingTransaction()
        val _stmt: androidx.sqlite.db.SupportSQLiteStatement = __preparedStmtOfDeleteOldEntries.acquire()
        var _argIndex = 1
        _stmt.bindLong(_argIndex, 1000L)
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            // Sits in the outer finally so the statement is handed back even if beginTransaction
            // throws.
            __preparedStmtOfDeleteOldEntries.release(_stmt)
        }
    }

    /**
     * Builds "IN (?,?,...)" with one placeholder per argument; an empty vararg yields "()", which
     * SQLite may reject.
     */
    override fun deleteEntries(vararg normalizedPhoneNumbers: String): Int {
        __db.assertNotSuspendingTransaction()
        val _stringBuilder: StringBuilder = androidx.room.util.StringUtil.newStringBuilder()
        _stringBuilder.append("DELETE FROM cachedCallerId WHERE normalizedPhoneNumber IN (")
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, normalizedPhoneNumbers.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // Compiled on every call because the placeholder count changes with the argument count.
        val _stmt: androidx.sqlite.db.SupportSQLiteStatement = __db.compileStatement(_sql)
        // Placeholders are 1-based: for ("a", "b"), "a" binds to 1 and "b" binds to 2, filling "IN
        // (?,?)".
        var _argIndex = 1
        for (_item: String? in normalizedPhoneNumbers) {
            if (_item == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        __db.beginTransaction()
        try {
            // Returns the number of rows removed. Numbers not in the table add nothing, and a
            // number passed twice deletes its row only once.
            val _result: Int = _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }
}
