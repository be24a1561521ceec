/*
 * Room DAO implementation for the offline caller ID table: bulk insert, removal of every row, and
 * lookup of one named entry by phone number. Each write runs inside a database transaction that is
 * marked successful only after the statement finishes, so a failure leaves the table as it was.
 * The lookup binds its argument into a pooled query, maps the first cursor row to an
 * OfflineCallerId column by column, and returns null when no row matches.
 */
package me.sync.callerid;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

import me.sync.callerid.internal.db.SdkDatabase;

@SuppressWarnings("unchecked")
public final class OfflineCallerIdDao_Impl extends OfflineCallerIdDao {
    public final RoomDatabase __db;

    public final OfflineCallerIdInsertAdapter __insertionAdapterOfOfflineCallerId;

    /**
     * Shared delete statement, acquired and released on each call so it is compiled once and
     * reused.
     */
    public final OfflineCallerIdDeleteAll __preparedStmtOfDeleteAll;

    public OfflineCallerIdDao_Impl(final SdkDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOfflineCallerId = new OfflineCallerIdInsertAdapter(__db);
        this.__preparedStmtOfDeleteAll = new OfflineCallerIdDeleteAll(__db);
    }

    @Override
    public void insertAll(final Collection<OfflineCallerId> items) {
        // Room check that throws when this blocking call is made while a suspending transaction is
        // active.
        this.__db.assertNotSuspendingTransaction();
        // All items go in one transaction: either every insert commits or, if one throws,
        // endTransaction rolls all of them back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfOfflineCallerId.insert(items);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran first; reaching it
            // through an exception rolls back.
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the outer finally, so the statement
        // returns to the pool even when the delete fails.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public OfflineCallerId findByPhoneNumber(final String phoneNumber) {
        // Rows whose name is NULL never match, so a stored number without a name reads as not
        // found.
        final String _sql = "SELECT * FROM offline_caller_id WHERE phone_number = ? AND name IS NOT NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null phoneNumber binds NULL; since NULL = NULL is not true in SQL, that lookup finds
        // no row and returns null.
        if (phoneNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phoneNumber);
        }
        this.__db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before reading; a missing column throws
            // instead of reading the wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
            final int _cursorIndexOfReportedAsSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_as_spam");
            final int _cursorIndexOfIsBigSpammer = CursorUtil.getColumnIndexOrThrow(_cursor, "is_big_spammer");
            final OfflineCallerId _result;
            // Only the first row is read; any further rows for the same number are ignored.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                // Each text column maps SQL NULL to Java null.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpPhoneNumber;
                if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                    _tmpPhoneNumber = null;
                } else {
                    _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                }
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final String _tmpPhotoPath;
                if (_cursor.isNull(_cursorIndexOfPhotoPath)) {
                    _tmpPhotoPath = null;
                } else {
                    _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                }
                final int _tmpReportedAsSpam;
                // reported_as_spam stays an int, while is_big_spammer is read as an int and turned
                // into a boolean below.
                _tmpReportedAsSpam = _cursor.getInt(_cursorIndexOfReportedAsSpam);
                final boolean _tmpIsBigSpammer;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBigSpammer);
                // Any nonzero value counts as true: 0 gives false, 1 or 2 gives true.
                _tmpIsBigSpammer = _tmp != 0;
                _result = new OfflineCallerId(_tmpId,_tmpName,_tmpPhoneNumber,_tmpThumbnailPath,_tmpPhotoPath,_tmpReportedAsSpam,_tmpIsBigSpammer);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query run even when mapping throws, returning
            // the pooled statement.
            _cursor.close();
            _statement.release();
        }
    }
}
