/*
 * Room DAO for the ad_unit table: suspend queries read all rows, banners only or natives only
 * (each ordered by adId), count rows or clear the table, while blocking insert, update and delete
 * back the two default helpers. updateAll replaces the table contents, and upsert tries an insert
 * and falls back to an update. observeAll emits the full ordered list as a Flow.
 */
package me.sync.admob.sdk

import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import me.sync.admob.CrudDao
import me.sync.admob.ads.db.AdUnitDTO

@Dao
interface AdUnitsDao: CrudDao<AdUnitDTO> {
    @Query("SELECT * FROM ad_unit ORDER BY adId")
    suspend fun getAll(): List<AdUnitDTO>

    @Query("SELECT * FROM ad_unit WHERE adFormat = \"BANNER\" ORDER BY adId")
    suspend fun getAllBanners(): List<AdUnitDTO>

    @Query("SELECT * FROM ad_unit WHERE adFormat = \"NATIVE\" ORDER BY adId")
    suspend fun getAllNative(): List<AdUnitDTO>

    @Query("SELECT COUNT(*) FROM ad_unit")
    suspend fun getCount(): Int

    @Query("DELETE FROM ad_unit")
    suspend fun removeAll(): Int

    @Insert
    override fun insert(obj: AdUnitDTO): Long

    /**
     * REPLACE makes rows whose key already exists overwrite the stored row instead of failing the
     * batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(objs: List<@JvmWildcard AdUnitDTO>): List<Long>

    @Update
    override fun update(obj: AdUnitDTO)

    @Update
    fun update(objs: List<@JvmWildcard AdUnitDTO>)

    @Query("DELETE FROM ad_unit")
    fun removeAllSync(): Int

    @RawQuery
    fun runQuery(query: SupportSQLiteQuery): Cursor

    @Query("SELECT * FROM ad_unit ORDER BY adId")
    fun observeAll(): Flow<List<AdUnitDTO>>

    /**
     * The delete runs first, so rows missing from adUnits are gone afterwards and the rest are
     * written fresh.
     */
    fun updateAll(adUnits: List<AdUnitDTO>){
        removeAllSync()
        insert(adUnits)
    }

    /**
     * Returns the new row id, or -1 when the insert broke a constraint and the row was updated
     * instead.
     */
    fun upsert(obj: AdUnitDTO): Long {
        val id = try {
            insert(obj)
        } catch (e: SQLiteConstraintException) {
            -1L
        }

        if (id == -1L) {
            update(obj)
        }

        return id
    }
}
