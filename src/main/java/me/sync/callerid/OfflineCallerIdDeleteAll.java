package me.sync.callerid;

import androidx.room.SharedSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Deletes every offline_caller_id row, since there is no WHERE clause.
 */
public final class OfflineCallerIdDeleteAll extends SharedSQLiteStatement {
    public OfflineCallerIdDeleteAll(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM offline_caller_id";
    }
}
