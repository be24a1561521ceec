/*
 * Reads stored ad units through the DAO and turns each row into an AdUnit, dropping the generated
 * row id. Writes go the other way: each AdUnit becomes a row and the whole list goes to the DAO
 * inside one database transaction.
 */
package me.sync.admob.ads.db

import androidx.room.RoomDatabase
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.AdUnitsDao
import me.sync.admob.sdk.IAdUnitsRepository

@Singleton
class AdUnitsRepository @Inject constructor(
    private val adUnitsDao: AdUnitsDao,
    private val roomDatabase: RoomDatabase
) : IAdUnitsRepository {
    override suspend fun getAll(): List<AdUnit> = adUnitsDao.getAll().map { AdUnit(it.adUnitId, it.type, it.isNative, it.isInline) }
    override suspend fun getBannerAdUnits(): List<AdUnit> = adUnitsDao.getAllBanners().map { AdUnit(it.adUnitId, it.type, it.isNative, it.isInline) }
    override suspend fun getNativeAdUnits(): List<AdUnit> = adUnitsDao.getAllNative().map { AdUnit(it.adUnitId, it.type, it.isNative, it.isInline) }
    /**
     * An empty table gives false, and any stored row gives true.
     */
    override suspend fun hasAdUnits(): Boolean = adUnitsDao.getCount() > 0
    override suspend fun removeAll() {
        adUnitsDao.removeAll()
    }
    override suspend fun update(adUnits: List<AdUnit>) {
        // runInTransaction runs the block synchronously on the calling thread, so this suspend
        // call still blocks that thread until the write ends.
        roomDatabase.runInTransaction { saveAdUnits(adUnits) }
    }
    private fun saveAdUnits(adUnits: List<AdUnit>) {
        // Each new row keeps _id at 0 from its default.
        adUnitsDao.updateAll(adUnits.map { AdUnitDTO(it.id, it.type, it.isNative, it.isInline) })
    }
}
