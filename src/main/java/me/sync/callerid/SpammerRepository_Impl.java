package me.sync.callerid;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Room-backed access to the top_spammers table.
 */
public final class SpammerRepository_Impl extends SpammerRepository {
    public final RoomDatabase __db;

    public final TopSpammerInsertAdapter __insertionAdapterOfSpammerEntity;

    public final TopSpammerUpdateAdapter __updateAdapterOfSpammerEntity;

    public SpammerRepository_Impl(final SdkDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSpammerEntity = new TopSpammerInsertAdapter(__db);
        this.__updateAdapterOfSpammerEntity = new TopSpammerUpdateAdapter(__db);
    }

    @Override
    public long insert(final SpammerEntity spammer) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            final long _result = this.__insertionAdapterOfSpammerEntity.insertAndReturnId(spammer);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(final ArrayList<SpammerEntity> spammers) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSpammerEntity.insert(spammers);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(final SpammerEntity spammer) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            final int _total = this.__updateAdapterOfSpammerEntity.handle(spammer);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void mergeTopSpammers(final ArrayList<SpammerEntity> topSpammers) {
        // The read and all writes of the merge commit together.
        this.__db.beginTransaction();
        try {
            super.mergeTopSpammers(topSpammers);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public ArrayList<SpammerEntity> getAll() {
        final String _sql = "SELECT * FROM top_spammers";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final ArrayList<SpammerEntity> _result = new ArrayList<SpammerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readSpammer(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SpammerEntity findByPhoneNumber(final String phoneNumber) {
        final String _sql = "SELECT * FROM top_spammers WHERE phone_number = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (phoneNumber == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, phoneNumber);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? readSpammer(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static SpammerEntity readSpammer(final Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
        final int _cursorIndexOfReportedAsSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_as_spam");
        final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blocked");
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoneNumber = _cursor.isNull(_cursorIndexOfPhoneNumber) ? null : _cursor.getString(_cursorIndexOfPhoneNumber);
        final int _tmpReportedAsSpam = _cursor.getInt(_cursorIndexOfReportedAsSpam);
        final boolean _tmpIsBlocked = _cursor.getInt(_cursorIndexOfIsBlocked) != 0;
        return new SpammerEntity(_tmpId, _tmpName, _tmpPhoneNumber, _tmpReportedAsSpam, _tmpIsBlocked);
    }
}
