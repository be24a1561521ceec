/*
 * Stores the four spam-blocking flags of CidSpamBlockerSettings, which can be read and written as
 * a whole or one at a time. Each accessor comes as a suspend function and as a Sync variant that
 * callers can use without suspending. observeSettings supplies a Flow of settings snapshots.
 */
package me.sync.callerid.sdk.settings

import kotlinx.coroutines.flow.Flow

interface CidSpamBlockerSettingsRepository {
    suspend fun setSettings(settings: CidSpamBlockerSettings)
    suspend fun getSettings(): CidSpamBlockerSettings

    suspend fun setBlockTopSpammers(block: Boolean)
    suspend fun setBlockUnknownSpammers(block: Boolean)
    suspend fun setBlockForeignNumbers(block: Boolean)
    suspend fun setBlockNotAddressBookContacts(block: Boolean)

    suspend fun getBlockTopSpammers(): Boolean
    suspend fun getBlockUnknownSpammers(): Boolean
    suspend fun getBlockForeignNumbers(): Boolean
    suspend fun getBlockNotAddressBookContacts(): Boolean

    /**
     * Only the full-snapshot read has a Sync form; writing the whole snapshot is suspend-only, so
     * non-suspending callers must set the flags one at a time.
     */
    fun getSettingsSync(): CidSpamBlockerSettings

    fun setBlockTopSpammersSync(block: Boolean)
    fun setBlockUnknownSpammersSync(block: Boolean)
    fun setBlockForeignNumbersSync(block: Boolean)
    fun setBlockNotAddressBookContactsSync(block: Boolean)

    fun getBlockTopSpammersSync(): Boolean
    fun getBlockUnknownSpammersSync(): Boolean
    fun getBlockForeignNumbersSync(): Boolean
    fun getBlockNotAddressBookContactsSync(): Boolean

    fun observeSettings(): Flow<CidSpamBlockerSettings>
}
