package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Writes CachedCallerIdEntity rows into cachedCallerId. An id of 0 becomes NULL, so a new key is
 * generated; a row for a number already cached replaces it (the number is a unique index).
 */
public final class CachedCallerIdInsertAdapter extends EntityInsertionAdapter<CachedCallerIdEntity> {
    public CachedCallerIdInsertAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `cachedCallerId` (`_id`,`fetchedTime`,`normalizedPhoneNumber`,`contactName`,`numOfReportedAsSpam`,`isBigSpammer`,`contactPhotoThumbnailUrl`,`contactPhotoUrl`,`country`,`countryCode`,`region`,`errorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, CachedCallerIdEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFetchedTime());
        if (entity.getNormalizedPhoneNumber() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getNormalizedPhoneNumber());
        }
        if (entity.getContactName() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getContactName());
        }
        statement.bindLong(5, entity.getNumOfReportedAsSpam());
        statement.bindLong(6, entity.isBigSpammer() ? 1L : 0L);
        if (entity.getContactPhotoThumbnailUrl() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.getContactPhotoThumbnailUrl());
        }
        if (entity.getContactPhotoUrl() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.getContactPhotoUrl());
        }
        if (entity.getCountry() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.getCountry());
        }
        if (entity.getCountryCode() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getCountryCode());
        }
        if (entity.getRegion() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.getRegion());
        }
        statement.bindLong(12, entity.getErrorCode());
    }
}
