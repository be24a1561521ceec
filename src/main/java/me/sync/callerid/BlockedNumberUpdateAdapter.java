package me.sync.callerid;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

/**
 * Updates a blocked_numbers row matched by its phone_number key, which is bound twice.
 */
public final class BlockedNumberUpdateAdapter extends EntityDeletionOrUpdateAdapter<PhoneNumberResult> {
    public BlockedNumberUpdateAdapter(SdkDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final String createQuery() {
        return "UPDATE OR ABORT `blocked_numbers` SET `phone_number` = ? WHERE `phone_number` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, PhoneNumberResult value) {
        if (value.phoneNumber == null) {
            statement.bindNull(1);
            statement.bindNull(2);
        } else {
            statement.bindString(1, value.phoneNumber);
            statement.bindString(2, value.phoneNumber);
        }
    }
}
