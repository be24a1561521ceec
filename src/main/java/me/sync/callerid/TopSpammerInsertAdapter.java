package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Upserts SpammerEntity into top_spammers; an id of 0 becomes NULL, so a new key is generated.
 */
public final class TopSpammerInsertAdapter extends EntityInsertionAdapter<SpammerEntity> {
    public TopSpammerInsertAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `top_spammers` (`_id`,`name`,`phone_number`,`reported_as_spam`,`is_blocked`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, SpammerEntity entity) {
        statement.bindLong(1, entity.id);
        if (entity.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.name);
        }
        if (entity.phoneNumber == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.phoneNumber);
        }
        statement.bindLong(4, entity.score);
        // SQLite has no boolean type, so blocked is stored as 1 or 0.
        statement.bindLong(5, entity.isBlocked ? 1L : 0L);
    }
}
