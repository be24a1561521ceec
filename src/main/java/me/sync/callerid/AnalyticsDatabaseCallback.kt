/*
 * A Room callback that only writes a verbose debug line, with the database version, when the
 * database is created and each time it is opened.
 */
package me.sync.callerid

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import me.sync.callerid.calls.debug.Debug

/**
 * Database callback for analytics database module.
 */
class AnalyticsDatabaseCallback : RoomDatabase.Callback() {

  override fun onCreate(db: SupportSQLiteDatabase) {
    "onCreate: ${db.version} :: 1"
      .let { Debug.Log.v("AnalyticsDatabaseModule", it) }
  }

  override fun onOpen(db: SupportSQLiteDatabase) {
    "onOpen: ${db.version} :: 4"
      .let { Debug.Log.v("AnalyticsDatabaseModule", it) }
  }
}
