package me.sync.callerid;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;
import java.util.List;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Room-backed access to the geo_location table.
 */
public final class ItemsBatcher_Impl extends ItemsBatcher {
    public final RoomDatabase __db;

    public final OfflineCallerIdInsertionAdapter __insertionAdapterOfGeoLocationDto;

    public final OfflineCallerIdDeleteStatement __preparedStmtOfClearItems;

    public ItemsBatcher_Impl(final SdkDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGeoLocationDto = new OfflineCallerIdInsertionAdapter(__db);
        this.__preparedStmtOfClearItems = new OfflineCallerIdDeleteStatement(__db);
    }

    @Override
    public void addItems(final Collection<GeoLocationDto> items) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfGeoLocationDto.insert(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearItems() {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearItems.acquire();
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfClearItems.release(_stmt);
        }
    }

    @Override
    public void submitItems(final List<GeoLocationDto> providedItems) {
        // The clear and the insert commit together.
        this.__db.beginTransaction();
        try {
            super.submitItems(providedItems);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public GeoLocationDto findItem(final String key) {
        final String _sql = "SELECT * FROM geo_location WHERE phone_number = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final GeoLocationDto _result;
            if (_cursor.moveToFirst()) {
                final long _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                final String _tmpPhoneNumber = _cursor.isNull(_cursorIndexOfPhoneNumber) ? null : _cursor.getString(_cursorIndexOfPhoneNumber);
                final Double _tmpLatitude = _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude);
                final Double _tmpLongitude = _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude);
                final String _tmpCountry = _cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry);
                final String _tmpCountryCode = _cursor.isNull(_cursorIndexOfCountryCode) ? null : _cursor.getString(_cursorIndexOfCountryCode);
                final String _tmpRegion = _cursor.isNull(_cursorIndexOfRegion) ? null : _cursor.getString(_cursorIndexOfRegion);
                _result = new GeoLocationDto(_tmpLocationId, _tmpPhoneNumber, _tmpLatitude, _tmpLongitude, _tmpCountry, _tmpCountryCode, _tmpRegion);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
