package me.sync.callerid;

import androidx.room.SharedSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Deletes every blocked_numbers row, since there is no WHERE clause.
 */
public final class DeleteAllBlockedNumbersQuery extends SharedSQLiteStatement {
    public DeleteAllBlockedNumbersQuery(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM blocked_numbers";
    }
}
