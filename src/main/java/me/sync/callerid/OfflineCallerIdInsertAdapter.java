package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Writes OfflineCallerId rows into offline_caller_id; an id of 0 becomes NULL, so a new key is
 * generated.
 */
public final class OfflineCallerIdInsertAdapter extends EntityInsertionAdapter<OfflineCallerId> {
    public OfflineCallerIdInsertAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `offline_caller_id` (`_id`,`name`,`phone_number`,`thumbnail_path`,`photo_path`,`reported_as_spam`,`is_big_spammer`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, OfflineCallerId entity) {
        statement.bindLong(1, entity.getRecordId());
        if (entity.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getName());
        }
        if (entity.getPhoneNumber() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getPhoneNumber());
        }
        if (entity.getThumbnailPath() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getThumbnailPath());
        }
        if (entity.getPhotoPath() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getPhotoPath());
        }
        statement.bindLong(6, entity.getReportedAsSpam());
        statement.bindLong(7, entity.isBigSpammer() ? 1L : 0L);
    }
}
