package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Writes SuggestedNameEntity rows into suggestedName. An id of 0 becomes NULL, so a new key is
 * generated; a row for a number already stored replaces it (the number is a unique index).
 */
public final class SuggestedNameInsertionAdapter extends EntityInsertionAdapter<SuggestedNameEntity> {
    public SuggestedNameInsertionAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `suggestedName` (`_id`,`normalizedPhoneNumber`,`suggestedName`,`suggestedAsSpammer`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, SuggestedNameEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getNormalizedPhoneNumber() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getNormalizedPhoneNumber());
        }
        if (entity.getSuggestedName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getSuggestedName());
        }
        // SQLite has no boolean type: NULL stays NULL, true and false are stored as 1 and 0.
        final Integer _tmp = entity.getSuggestedAsSpammer() == null ? null : (entity.getSuggestedAsSpammer() ? 1 : 0);
        if (_tmp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, _tmp);
        }
    }
}
