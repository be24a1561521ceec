package me.sync.callerid;

import androidx.room.SharedSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Trims cachedCallerId to the newest rows by fetch time; the bound argument is how many to keep.
 */
public final class CachedCallerIdDeleteStatement extends SharedSQLiteStatement {
    public CachedCallerIdDeleteStatement(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM cachedCallerId WHERE _id NOT IN (SELECT _id FROM cachedCallerId ORDER BY fetchedTime DESC LIMIT ?)";
    }
}
