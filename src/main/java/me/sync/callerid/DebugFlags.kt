/*
 * Holds a volatile readiness flag and the Room migrations that take the database schema from
 * version 1 through 2 and 3 to 4. Room runs the migrations one after another in version order, so
 * a database at version 1 needs all three to reach version 4. Each migration runs its statements
 * in one transaction that commits only once setTransactionSuccessful is reached, so a failing
 * statement rolls that step back. The first migration creates the tables and indexes, the second
 * rebuilds ad_unit around a new surrogate key, and the third adds a column.
 */
package me.sync.callerid

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DebugFlags {

    @JvmField
    @Volatile
    var isReady = false

    @JvmField
    val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // IF NOT EXISTS makes each create a no-op when the table is already there, so
                // tables that already exist do not make the step fail.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ad_unit` (`id` TEXT NOT NULL, `type` TEXT, `is_native` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_numbers` (`phone_number` TEXT NOT NULL, PRIMARY KEY(`phone_number`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `cachedCallerId` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fetchedTime` INTEGER NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `contactName` TEXT, `numOfReportedAsSpam` INTEGER NOT NULL, `isBigSpammer` INTEGER NOT NULL, `contactPhotoThumbnailUrl` TEXT, `contactPhotoUrl` TEXT, `country` TEXT, `countryCode` TEXT, `region` TEXT, `errorCode` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `geo_location` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `country` TEXT, `country_code` TEXT, `region` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_caller_id` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `thumbnail_path` TEXT, `photo_path` TEXT, `reported_as_spam` INTEGER NOT NULL, `is_big_spammer` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `suggestedName` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `normalizedPhoneNumber` TEXT NOT NULL, `suggestedName` TEXT, `suggestedAsSpammer` INTEGER)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `top_spammers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone_number` TEXT NOT NULL, `reported_as_spam` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL)")
                // The unique indexes allow one row per number, so inserting a second row with the
                // same number into these tables fails with a constraint error.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cachedCallerId_normalizedPhoneNumber` ON `cachedCallerId` (`normalizedPhoneNumber`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geo_location_phone_number` ON `geo_location` (`phone_number`)")
                // Unlike the other phone-number indexes this one is not unique, so
                // offline_caller_id may hold several rows for one number.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_offline_caller_id_phone_number` ON `offline_caller_id` (`phone_number`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestedName_normalizedPhoneNumber` ON `suggestedName` (`normalizedPhoneNumber`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_top_spammers_phone_number` ON `top_spammers` (`phone_number`)")

                // Without this call, endTransaction in the finally block rolls back every
                // statement above.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    @JvmField
    val migration2To3: Migration = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // SQLite's ALTER TABLE cannot change a primary key, so the table is rebuilt: the
                // old id column becomes ad_unit_id and _id becomes the new autoincrement key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ad_unit_temp` (`ad_unit_id` TEXT NOT NULL, `type` TEXT, `is_native` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")

                // _id is left out of the column list, so SQLite assigns 1, 2, 3 and so on to the
                // copied rows.
                db.execSQL("INSERT INTO `ad_unit_temp`(ad_unit_id, type, is_native) SELECT id, type, is_native FROM `ad_unit`")

                db.execSQL("DROP TABLE `ad_unit`")

                // The rename restores the name ad_unit, which the 3 to 4 migration alters by that
                // name.
                db.execSQL("ALTER TABLE `ad_unit_temp` RENAME TO `ad_unit`")

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    @JvmField
    val migration3To4: Migration = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.beginTransaction()
            try {
                // A NOT NULL column added to a table that may already hold rows needs a default,
                // so existing rows get is_inline = 0.
                db.execSQL("ALTER TABLE `ad_unit` ADD COLUMN is_inline INTEGER NOT NULL DEFAULT 0")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
