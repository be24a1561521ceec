/*
 * Room update adapter that rewrites one event row in place, matched by its id.
 */
package me.sync.callerid;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.analytics.db.AnalyticsDatabase;
import me.sync.callerid.internal.analytics.db.EventDTO;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventUpdateAdapter extends EntityDeletionOrUpdateAdapter<EventDTO> {
    public EventUpdateAdapter(final AnalyticsDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its changes.
        return "UPDATE OR ABORT `event` SET `event` = ?,`timestamp` = ?,`_id` = ? WHERE `_id` = ?";
    }

    @Override
    public void bind(final SupportSQLiteStatement statement,
            final EventDTO entity) {
        if (entity.getEvent() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getEvent());
        }
        statement.bindLong(2, entity.getTimestamp());
        // The id is bound twice: placeholder 3 sets the column and placeholder 4 picks the row, so
        // for id 42 this runs SET _id = 42 WHERE _id = 42 and the row keeps its id.
        statement.bindLong(3, entity.getId());
        statement.bindLong(4, entity.getId());
    }
}
