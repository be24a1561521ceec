/*
 * Room insertion adapter that writes EventDTO rows into the event table; bind fills the three
 * placeholders of the query from one entity, in column order.
 */
package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.analytics.db.AnalyticsDatabase;
import me.sync.callerid.internal.analytics.db.EventDTO;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventInsertAdapter extends EntityInsertionAdapter<EventDTO> {
    public EventInsertAdapter(final AnalyticsDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR IGNORE skips a row that would break a constraint instead of failing the insert, and
        // nullif turns an id of 0 into NULL.
        return "INSERT OR IGNORE INTO `event` (`event`,`timestamp`,`_id`) VALUES (?,?,nullif(?, 0))";
    }

    @Override
    public void bind(final SupportSQLiteStatement statement,
            final EventDTO entity) {
        // A null event name is bound as SQL NULL rather than as a string.
        if (entity.getEvent() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getEvent());
        }
        statement.bindLong(2, entity.getTimestamp());
        statement.bindLong(3, entity.getId());
    }
}
