package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Writes GeoLocationDto rows into geo_location; a row whose key conflicts replaces the existing
 * one.
 */
public final class OfflineCallerIdInsertionAdapter extends EntityInsertionAdapter<GeoLocationDto> {
    public OfflineCallerIdInsertionAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        // nullif turns a locationId of 0 into NULL, letting SQLite generate the key for a new row.
        return "INSERT OR REPLACE INTO `geo_location` (`_id`,`phone_number`,`latitude`,`longitude`,`country`,`country_code`,`region`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, GeoLocationDto entity) {
        // Bind positions 1 to 7 must follow the column order in createQuery.
        statement.bindLong(1, entity.locationId);
        if (entity.phoneNumber == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.phoneNumber);
        }
        // Missing coordinates are stored as SQL NULL, not as 0.0.
        if (entity.latitude == null) {
            statement.bindNull(3);
        } else {
            statement.bindDouble(3, entity.latitude.doubleValue());
        }
        if (entity.longitude == null) {
            statement.bindNull(4);
        } else {
            statement.bindDouble(4, entity.longitude.doubleValue());
        }
        if (entity.country == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.country);
        }
        if (entity.countryCode == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.countryCode);
        }
        if (entity.region == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.region);
        }
    }
}
