/*
 * Room table row for one ad unit, whose integer primary key starts at 0 so Room generates it on
 * insert.
 */
package me.sync.admob.ads.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ad_units")
data class AdUnitDTO(
    val adUnitId: String,
    val type: String?,
    val isNative: Boolean,
    val isInline: Boolean,
    @PrimaryKey(autoGenerate = true) val _id : Int = 0
)
