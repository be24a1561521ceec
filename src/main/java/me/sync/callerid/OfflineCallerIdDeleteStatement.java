package me.sync.callerid;

import androidx.room.SharedSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Deletes every geo_location row, since there is no WHERE clause.
 */
public final class OfflineCallerIdDeleteStatement extends SharedSQLiteStatement {
    public OfflineCallerIdDeleteStatement(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM geo_location";
    }
}
