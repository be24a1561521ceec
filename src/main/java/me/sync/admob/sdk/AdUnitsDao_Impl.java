/*
 * Maps the ad_unit table to AdUnitDTO objects through Room. insert, update and removeAllSync run
 * synchronously, each in its own transaction, and each first checks that it is not inside a
 * suspending transaction. The read methods and removeAll are suspend functions that hand a
 * Callable to CoroutinesRoom, and observeAll returns a Flow that queries the table again when it
 * changes. All methods share the one RoomDatabase, and the insert adapter, update adapter and
 * delete statement are built once in the constructor and then reused. Booleans are stored as 0/1
 * integers, and the two string columns may hold NULL.
 */
package me.sync.admob.sdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import me.sync.admob.ads.db.AdUnitDTO;

public final class AdUnitsDao_Impl implements AdUnitsDao {
  /**
   * Every query, transaction and adapter in this class goes through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once per DAO; insertAndReturnId and insertAndReturnIdsList both reuse it.
   */
  private final EntityInsertionAdapter<AdUnitDTO> __insertionAdapterOfAdUnitDTO;

  /**
   * Shared by update(AdUnitDTO) and update(List).
   */
  private final EntityDeletionOrUpdateAdapter<AdUnitDTO> __updateAdapterOfAdUnitDTO;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public AdUnitsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdUnitDTO = new EntityInsertionAdapter<AdUnitDTO>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a conflicting row into a silent no-op instead of an error. nullif(?, 0)
        // turns an _id of 0 into NULL, so a DTO with _id 0 is inserted with no explicit id, while
        // one with _id 7 is written as 7.
        return "INSERT OR IGNORE INTO `ad_unit` (`ad_unit_id`,`type`,`is_native`,`is_inline`,`_id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdUnitDTO value) {
        if (value.getAdUnitId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAdUnitId());
        }
        if (value.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getType());
        }
        // Booleans are written as exactly 1 or 0, which the is_native = 1 and is_native = 0
        // filters below rely on.
        final int _tmp = value.isNative() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = value.isInline() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        // Bound as parameter 5, which feeds the nullif(?, 0) in the query.
        statement.bindLong(5, value.get_id());
      }
    };
    this.__updateAdapterOfAdUnitDTO = new EntityDeletionOrUpdateAdapter<AdUnitDTO>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement; the row is found by
        // its current _id.
        return "UPDATE OR ABORT `ad_unit` SET `ad_unit_id` = ?,`type` = ?,`is_native` = ?,`is_inline` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdUnitDTO value) {
        if (value.getAdUnitId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAdUnitId());
        }
        if (value.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getType());
        }
        final int _tmp = value.isNative() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = value.isInline() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        statement.bindLong(5, value.get_id());
        // _id is bound twice: position 5 writes the same value back in SET and position 6 selects
        // the row in WHERE, so an update never moves a row to another id, and a DTO whose _id
        // matches no row changes nothing.
        statement.bindLong(6, value.get_id());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row unconditionally; as a SharedSQLiteStatement its compiled form is
        // reused by both removeAll and removeAllSync.
        final String _query = "delete from ad_unit";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No TypeConverters are needed because every column maps to a String, boolean or int.
    return Collections.emptyList();
  }

  @Override
  public long insert(final AdUnitDTO adUnit) {
    // Throws if the calling thread is inside a suspending Room transaction; this blocking path is
    // meant for plain threads.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
      final long _result = __insertionAdapterOfAdUnitDTO.insertAndReturnId(adUnit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful has not run, endTransaction rolls back, so an exception from
      // the adapter leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AdUnitDTO adUnit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which this void method drops; an _id that
      // matches nothing is not an error.
      __updateAdapterOfAdUnitDTO.handle(adUnit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends AdUnitDTO> v) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are updated in one transaction, so a single aborting row rolls back the whole
      // batch.
      __updateAdapterOfAdUnitDTO.handleMultiple(v);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends AdUnitDTO> v) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per input in input order, with -1 for each ignored row; an empty list gives
      // an empty result.
      final List<Long> _result = __insertionAdapterOfAdUnitDTO.insertAndReturnIdsList(v);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getAll(final Continuation<? super List<AdUnitDTO>> $completion) {
    final String _sql = "select * from ad_unit";
    // The query takes no bind arguments; the pooled statement is released in the finally block
    // below once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened; the cancellation signal lets a cancelled coroutine
    // interrupt the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AdUnitDTO>>() {
      @Override
      public List<AdUnitDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before the loop; the lookup throws if a
          // column is missing rather than reading the wrong one.
          final int _cursorIndexOfAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_unit_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsNative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_native");
          final int _cursorIndexOfIsInline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_inline");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // The capacity comes from the row count, so an empty table yields an empty list, never
          // null.
          final List<AdUnitDTO> _result = new ArrayList<AdUnitDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdUnitDTO _item;
            final String _tmpAdUnitId;
            if (_cursor.isNull(_cursorIndexOfAdUnitId)) {
              _tmpAdUnitId = null;
            } else {
              _tmpAdUnitId = _cursor.getString(_cursorIndexOfAdUnitId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final boolean _tmpIsNative;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNative);
            // Any nonzero value reads as true, so a stored 2 maps to true just as 1 does.
            _tmpIsNative = _tmp != 0;
            final boolean _tmpIsInline;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsInline);
            _tmpIsInline = _tmp_1 != 0;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new AdUnitDTO(_tmpAdUnitId,_tmpType,_tmpIsNative,_tmpIsInline,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement returned to Room's pool even if mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllNative(final Continuation<? super List<AdUnitDTO>> $completion) {
    // Matches only rows whose is_native is exactly 1; together with the = 0 filter in
    // getAllBanners, this covers every row written by the insert adapter, which binds only 0 or 1.
    final String _sql = "select * from ad_unit where is_native = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AdUnitDTO>>() {
      @Override
      public List<AdUnitDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_unit_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsNative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_native");
          final int _cursorIndexOfIsInline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_inline");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final List<AdUnitDTO> _result = new ArrayList<AdUnitDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdUnitDTO _item;
            final String _tmpAdUnitId;
            if (_cursor.isNull(_cursorIndexOfAdUnitId)) {
              _tmpAdUnitId = null;
            } else {
              _tmpAdUnitId = _cursor.getString(_cursorIndexOfAdUnitId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final boolean _tmpIsNative;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNative);
            _tmpIsNative = _tmp != 0;
            final boolean _tmpIsInline;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsInline);
            _tmpIsInline = _tmp_1 != 0;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new AdUnitDTO(_tmpAdUnitId,_tmpType,_tmpIsNative,_tmpIsInline,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllBanners(final Continuation<? super List<AdUnitDTO>> $completion) {
    // The complement of getAllNative for rows written through this DAO.
    final String _sql = "select * from ad_unit where is_native = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AdUnitDTO>>() {
      @Override
      public List<AdUnitDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_unit_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsNative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_native");
          final int _cursorIndexOfIsInline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_inline");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final List<AdUnitDTO> _result = new ArrayList<AdUnitDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdUnitDTO _item;
            final String _tmpAdUnitId;
            if (_cursor.isNull(_cursorIndexOfAdUnitId)) {
              _tmpAdUnitId = null;
            } else {
              _tmpAdUnitId = _cursor.getString(_cursorIndexOfAdUnitId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final boolean _tmpIsNative;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNative);
            _tmpIsNative = _tmp != 0;
            final boolean _tmpIsInline;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsInline);
            _tmpIsInline = _tmp_1 != 0;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new AdUnitDTO(_tmpAdUnitId,_tmpType,_tmpIsNative,_tmpIsInline,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCount(final Continuation<? super Integer> $completion) {
    // count(*) always yields exactly one row, so an empty table gives 0 rather than null.
    final String _sql = "select count(*) from ad_unit";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // If moveToFirst found no row, the result would be null.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AdUnitDTO>> observeAll() {
    final String _sql = "select * from ad_unit";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the Callable again and emits a fresh list each time a write invalidates the
    // ad_unit table.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ad_unit"}, new Callable<List<AdUnitDTO>>() {
      @Override
      public List<AdUnitDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_unit_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsNative = CursorUtil.getColumnIndexOrThrow(_cursor, "is_native");
          final int _cursorIndexOfIsInline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_inline");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final List<AdUnitDTO> _result = new ArrayList<AdUnitDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdUnitDTO _item;
            final String _tmpAdUnitId;
            if (_cursor.isNull(_cursorIndexOfAdUnitId)) {
              _tmpAdUnitId = null;
            } else {
              _tmpAdUnitId = _cursor.getString(_cursorIndexOfAdUnitId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final boolean _tmpIsNative;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNative);
            _tmpIsNative = _tmp != 0;
            final boolean _tmpIsInline;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsInline);
            _tmpIsInline = _tmp_1 != 0;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new AdUnitDTO(_tmpAdUnitId,_tmpType,_tmpIsNative,_tmpIsInline,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays open because the same Callable
          // runs again for every emission.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query statement is released only when this Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object removeAll(final Continuation<? super Integer> $completion) {
    // true makes CoroutinesRoom run the delete inside a Room transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Returns the number of rows deleted, e.g. 3 for a table holding three ad units.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The shared statement is handed back even when the delete throws, so later calls can
          // reuse it.
          __preparedStmtOfRemoveAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public int removeAllSync() {
    // Blocking twin of removeAll, using the same shared statement and the same transaction steps,
    // for callers that are not in a coroutine.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public Cursor runQuery(final SupportSQLiteQuery query) {
    // Runs any query the caller builds against this database and returns the open cursor; the
    // caller owns that cursor and must close it.
    return __db.query(query);
  }

  @Override
  public void updateAll(final List<AdUnitDTO> list) {
    // The body comes from the interface's default implementation; no transaction is opened here,
    // unlike in upsert.
    AdUnitsDao.DefaultImpls.updateAll(this, list);
  }

  @Override
  public long upsert(final AdUnitDTO adUnit) {
    // Wraps the default upsert logic in one transaction, so every database call it makes commits
    // or rolls back together.
    __db.beginTransaction();
    try {
      final long _result = AdUnitsDao.DefaultImpls.upsert(this, adUnit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
