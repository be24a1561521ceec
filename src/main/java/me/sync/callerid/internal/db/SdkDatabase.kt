/*
 * Room database declaration for the SDK. The entities array lists seven tables, and each abstract
 * getter returns one DAO type whose body Room generates at build time, so callers get DAOs only
 * through an instance of this class.
 */
package me.sync.callerid.internal.db

import androidx.room.Database
import androidx.room.RoomDatabase

import me.sync.admob.ads.db.AdUnitDTO
import me.sync.admob.sdk.AdUnitsDao
import me.sync.callerid.BlockedNumberDao
import me.sync.callerid.CachedCallerIdDao
import me.sync.callerid.CachedCallerIdEntity
import me.sync.callerid.GeoLocationDto
import me.sync.callerid.ItemsBatcher
import me.sync.callerid.OfflineCallerId
import me.sync.callerid.OfflineCallerIdDao
import me.sync.callerid.PhoneNumberResult
import me.sync.callerid.SpammerEntity
import me.sync.callerid.SpammerRepository
import me.sync.callerid.SuggestedNameDao
import me.sync.callerid.SuggestedNameEntity

/**
 * Room compares the stored schema with these entities when the database opens, so any change to an
 * entity needs version 4 raised. With exportSchema=false, no schema JSON is written at build time.
 */
@Database(
    entities = [
        AdUnitDTO::class, PhoneNumberResult::class, CachedCallerIdEntity::class, GeoLocationDto::class,
        OfflineCallerId::class, SuggestedNameEntity::class, SpammerEntity::class,
    ],
    version = 4,
    exportSchema = false,
)
abstract class SdkDatabase : RoomDatabase() {

    abstract fun getCallLogDao(): CachedCallerIdDao
    abstract fun getSpamDao(): OfflineCallerIdDao
    abstract fun getContactDao(): ItemsBatcher
    abstract fun getAdUnitsDao(): AdUnitsDao

    abstract fun getTopSpammerDao(): SpammerRepository
    abstract fun getPageCacheDao(): SuggestedNameDao

    abstract fun getBlockedNumberDao(): BlockedNumberDao
}
