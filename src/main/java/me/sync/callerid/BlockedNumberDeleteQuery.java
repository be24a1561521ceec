package me.sync.callerid;

import androidx.room.SharedSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Deletes the blocked_numbers row of one number, bound as the only argument.
 */
public final class BlockedNumberDeleteQuery extends SharedSQLiteStatement {
    public BlockedNumberDeleteQuery(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM blocked_numbers WHERE phone_number = ?";
    }
}
