/*
 * Runs a prepared Room query on the database held by a BlockedNumberDao_Impl. It returns the
 * phone_number column of the first row as a PhoneNumberResult, or null when the query returns no
 * rows.
 */
package me.sync.callerid;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class PhoneNumberCallable implements Callable {
    public final BlockedNumberDao_Impl database;
    public final RoomSQLiteQuery query;

    public PhoneNumberCallable(BlockedNumberDao_Impl blockedNumberDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.database = blockedNumberDao_Impl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public Object call() throws Exception {
        RoomDatabase db = this.database.db;
        // Passing false means the cursor is not copied, and passing null means no cancellation
        // signal.
        Cursor query = DBUtil.query(db, this.query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "phone_number");
            // A row whose phone_number is NULL still yields a PhoneNumberResult holding null. That
            // is different from the null returned when no row exists.
            PhoneNumberResult phoneNumberResult = query.moveToFirst() ? new PhoneNumberResult(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow)) : null;
            return phoneNumberResult;
        } finally {
            // The finally block closes the cursor and releases the query even when reading throws.
            // Release hands the query back to Room, so one instance should run call only once.
            query.close();
            this.query.release();
        }
    }
}
