package me.sync.callerid

import android.content.Context
import me.sync.callerid.internal.db.SdkDatabase

/**
 * The component's database module: the SDK database is the one DataBaseModule builds.
 */
class DatabaseModule {

    companion object {
        @JvmStatic
        fun createDatabase(context: Context): SdkDatabase = DataBaseModule.provideSdkDatabase(context)
    }
}
