package me.sync.callerid;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Updates a top_spammers row matched by its _id, which is bound twice.
 */
public final class TopSpammerUpdateAdapter extends EntityDeletionOrUpdateAdapter<SpammerEntity> {
    public TopSpammerUpdateAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final String createQuery() {
        return "UPDATE OR ABORT `top_spammers` SET `_id` = ?,`name` = ?,`phone_number` = ?,`reported_as_spam` = ?,`is_blocked` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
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
        statement.bindLong(5, entity.isBlocked ? 1L : 0L);
        statement.bindLong(6, entity.id);
    }
}
