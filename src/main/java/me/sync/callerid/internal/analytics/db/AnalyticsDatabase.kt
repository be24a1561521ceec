package me.sync.callerid.internal.analytics.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The analytics database (file me.sync.caller_id_sdk_analytics.db), holding the events waiting to
 * be sent. Room.databaseBuilder finds its implementation, AnalyticsDatabase_Impl, by name.
 */
@Database(entities = [EventDTO::class], version = 1, exportSchema = false)
abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun eventsDao(): EventsDao
}
