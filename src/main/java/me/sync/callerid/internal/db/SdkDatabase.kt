package me.sync.callerid.internal.db

import androidx.room.RoomDatabase

import me.sync.admob.sdk.AdUnitsDao
import me.sync.callerid.BlockedNumberDao
import me.sync.callerid.CachedCallerIdDao
import me.sync.callerid.ItemsBatcher
import me.sync.callerid.OfflineCallerIdDao
import me.sync.callerid.SpammerRepository
import me.sync.callerid.SuggestedNameDao

/**
 * Room supplies the implementation of each abstract getter; the return types are what the
 * generated code binds, so renaming a getter is safe but changing its type is not.
 */
internal abstract class SdkDatabase : RoomDatabase() {

    abstract fun getCallLogDao(): CachedCallerIdDao
    abstract fun getSpamDao(): OfflineCallerIdDao
    abstract fun getContactDao(): ItemsBatcher
    abstract fun getAdUnitsDao(): AdUnitsDao

    abstract fun getTopSpammerDao(): SpammerRepository
    abstract fun getPageCacheDao(): SuggestedNameDao

    abstract fun getBlockedNumberDao(): BlockedNumberDao
}
