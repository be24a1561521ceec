/*
 * Room insertion adapter that writes one PhoneNumberResult's phone number per row into
 * blocked_numbers.
 */
package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

public final class BlockedNumberInsertionAdapter extends EntityInsertionAdapter {
    public BlockedNumberInsertionAdapter(SdkDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint be skipped without raising an
        // error.
        return "INSERT OR IGNORE INTO `blocked_numbers` (`phone_number`) VALUES (?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        // Each entity handed in must be a PhoneNumberResult, or the cast throws.
        me.sync.callerid.PhoneNumberResult value = (me.sync.callerid.PhoneNumberResult) object;
        // A missing number is bound as SQL NULL.
        if (value.phoneNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.phoneNumber);
        }
    }
}
