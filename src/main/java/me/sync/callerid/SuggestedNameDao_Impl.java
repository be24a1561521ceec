package me.sync.callerid;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Room-backed access to the suggestedName table. Every read maps suggestedAsSpammer the same way:
 * SQL NULL stays null, 0 becomes false and any other integer becomes true, so a stored 2 reads
 * back as true.
 */
public final class SuggestedNameDao_Impl extends SuggestedNameDao {
    public final RoomDatabase database;
    public final SuggestedNameInsertionAdapter insertionAdapter;

    public SuggestedNameDao_Impl(final SdkDatabase database) {
        this.database = database;
        this.insertionAdapter = new SuggestedNameInsertionAdapter(database);
    }

    @Override // me.sync.callerid.SuggestedNameDao
    public final void insertSuggestedName(SuggestedNameEntity suggestedName) {
        // Room throws here if a suspending transaction is active on this database, rather than
        // running this blocking write beside it.
        this.database.assertNotSuspendingTransaction();
        // The insert gets its own transaction; endTransaction in finally rolls it back unless
        // setTransactionSuccessful was reached.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(suggestedName);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // me.sync.callerid.SuggestedNameDao
    public final LiveData<List<SuggestedNameEntity>> observeSuggestedNames() {
        // This query is re-run on every invalidation for the LiveData's whole lifetime, so it is
        // released only in finalize, not after each run.
        final RoomSQLiteQuery query2 = RoomSQLiteQuery.acquire("SELECT * FROM suggestedName", 0);
        String[] strArr = {"suggestedName"};
        // Recomputes the list whenever the suggestedName table changes while the LiveData is
        // active; false means the callable runs outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(strArr, false, new Callable<List<SuggestedNameEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<SuggestedNameEntity> call() throws Exception {
                Cursor _cursor = DBUtil.query(SuggestedNameDao_Impl.this.database, query2, false, null);
                try {
                    // Throws if the result set lacks any of the four columns, so a renamed column
                    // fails here rather than reading the wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfNormalizedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPhoneNumber");
                    int _cursorIndexOfSuggestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestedName");
                    int _cursorIndexOfSuggestedAsSpammer = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestedAsSpammer");
                    // An empty table yields an empty list, never null.
                    List<SuggestedNameEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpNormalizedPhoneNumber = _cursor.isNull(_cursorIndexOfNormalizedPhoneNumber) ? null : _cursor.getString(_cursorIndexOfNormalizedPhoneNumber);
                        String _tmpSuggestedName = _cursor.isNull(_cursorIndexOfSuggestedName) ? null : _cursor.getString(_cursorIndexOfSuggestedName);
                        Integer _tmp = _cursor.isNull(_cursorIndexOfSuggestedAsSpammer) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSuggestedAsSpammer));
                        _result.add(new SuggestedNameEntity(_tmpId, _tmpNormalizedPhoneNumber, _tmpSuggestedName, _tmp == null ? null : Boolean.valueOf(_tmp.intValue() != 0)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public final void finalize() {
                query2.release();
            }
        });
    }

    @Override // me.sync.callerid.SuggestedNameDao
    public final SuggestedNameEntity findSuggestedName(String phoneNumber) {
        final RoomSQLiteQuery query2 = RoomSQLiteQuery.acquire("SELECT * FROM suggestedName WHERE normalizedPhoneNumber=?", 1);
        // A null number binds SQL NULL, and "= NULL" is never true in SQL, so that lookup matches
        // no row and returns null.
        if (phoneNumber == null) {
            query2.bindNull(1);
        } else {
            query2.bindString(1, phoneNumber);
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        SuggestedNameEntity _result = null;
        Cursor _cursor = DBUtil.query(roomDatabase, query2, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfNormalizedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPhoneNumber");
            int _cursorIndexOfSuggestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestedName");
            int _cursorIndexOfSuggestedAsSpammer = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestedAsSpammer");
            // Only the first matching row is read and any further matches are ignored; with no
            // match the result stays null.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpNormalizedPhoneNumber = _cursor.isNull(_cursorIndexOfNormalizedPhoneNumber) ? null : _cursor.getString(_cursorIndexOfNormalizedPhoneNumber);
                String _tmpSuggestedName = _cursor.isNull(_cursorIndexOfSuggestedName) ? null : _cursor.getString(_cursorIndexOfSuggestedName);
                Integer _tmp = _cursor.isNull(_cursorIndexOfSuggestedAsSpammer) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSuggestedAsSpammer));
                _result = new SuggestedNameEntity(_tmpId, _tmpNormalizedPhoneNumber, _tmpSuggestedName, _tmp == null ? null : Boolean.valueOf(_tmp.intValue() != 0));
            }
            return _result;
        } finally {
            // The cursor and the one-shot query are both released on every path, including when
            // mapping throws.
            _cursor.close();
            query2.release();
        }
    }

    @Override // me.sync.callerid.SuggestedNameDao
    public final void mergeSuggestedName(SuggestedNameEntity suggestedName) {
        // The superclass merge runs inside one transaction, so all of its reads and writes commit
        // together or not at all.
        this.database.beginTransaction();
        try {
            super.mergeSuggestedName(suggestedName);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // me.sync.callerid.SuggestedNameDao
    public final ArrayList getAllSuggestedNames() {
        final RoomSQLiteQuery query2 = RoomSQLiteQuery.acquire("SELECT * FROM suggestedName", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, query2, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfNormalizedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "normalizedPhoneNumber");
            int _cursorIndexOfSuggestedName = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestedName");
            int _cursorIndexOfSuggestedAsSpammer = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestedAsSpammer");
            ArrayList arrayList = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpNormalizedPhoneNumber = _cursor.isNull(_cursorIndexOfNormalizedPhoneNumber) ? null : _cursor.getString(_cursorIndexOfNormalizedPhoneNumber);
                String _tmpSuggestedName = _cursor.isNull(_cursorIndexOfSuggestedName) ? null : _cursor.getString(_cursorIndexOfSuggestedName);
                Integer _tmp = _cursor.isNull(_cursorIndexOfSuggestedAsSpammer) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSuggestedAsSpammer));
                Boolean _tmpSuggestedAsSpammer = _tmp == null ? null : Boolean.valueOf(_tmp.intValue() != 0);
                SuggestedNameEntity _item = new SuggestedNameEntity(_tmpId, _tmpNormalizedPhoneNumber, _tmpSuggestedName, _tmpSuggestedAsSpammer);
                arrayList.add(_item);
            }
            return arrayList;
        } finally {
            _cursor.close();
            query2.release();
        }
    }
}
