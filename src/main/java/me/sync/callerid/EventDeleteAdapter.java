/*
 * Room shared statement whose query removes every row of the analytics event table;
 * SharedSQLiteStatement lets one compiled statement be reused across calls.
 */
package me.sync.callerid;

import androidx.room.SharedSQLiteStatement;

import me.sync.callerid.internal.analytics.db.AnalyticsDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDeleteAdapter extends SharedSQLiteStatement {
    public EventDeleteAdapter(final AnalyticsDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        final String _query = "delete from event";
        return _query;
    }
}
