/*
 * Suspending store of ad units: read all of them or only native or banner ones, check presence,
 * remove all, update.
 */
package me.sync.admob.sdk

interface IAdUnitsRepository {
    suspend fun getAll(): List<AdUnit>
    suspend fun getNativeAdUnits(): List<AdUnit>
    suspend fun getBannerAdUnits(): List<AdUnit>
    suspend fun hasAdUnits(): Boolean
    suspend fun removeAll()
    suspend fun update(adUnits: List<AdUnit>)
}
