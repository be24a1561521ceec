/*
 * Provides the app-wide SdkDatabase as a singleton, built by Room under a fixed file name with a
 * callback that only logs. Migrations 2→3 and 3→4 are always registered, and 1→2 is put in front
 * of them only when DebugFlags.isReady is true.
 */
package me.sync.callerid

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.internal.db.SdkDatabase

@Module
@DisableInstallInCheck
internal object DataBaseModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideSdkDatabase(@ApplicationContext context: Context): SdkDatabase {

        val dbName = "me.sync.caller_id_sdk.db"

        // Only logs the database version at creation and at each open; it changes no data.
        val databaseCallback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                Debug.Log.v("DataBaseModule", "onCreate: ${db.version} :: 4")
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                Debug.Log.v("DataBaseModule", "onOpen: ${db.version} :: 4")
            }
        }

        val builder = Room.databaseBuilder(context, SdkDatabase::class.java, dbName)
            .addCallback(databaseCallback)

        // Example: with isReady true the array is [1→2, 2→3, 3→4]; with it false it is [2→3, 3→4].
        val migrations =
            (if (DebugFlags.isReady) {
                arrayOf(
                    DebugFlags.migration1To2,
                )
            } else {
                emptyArray<Migration>()
            })
                .toMutableList()
                .apply {
                    add(DebugFlags.migration2To3)
                    add(DebugFlags.migration3To4)
                }
                .toTypedArray()


        return if (migrations.isNotEmpty()) {
            builder.addMigrations(*migrations).build()
        } else {
            builder.build()
        }
    }

}
