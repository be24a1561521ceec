/*
 * Exposes four spam-blocking switches from the user settings repository. Each suspend getter or
 * setter and its Sync variant do the same direct read or write of one property. Full-settings
 * reads combine the four values into a CidSpamBlockerSettings, observeSettings rebuilds that on
 * every change signal, and setSettings writes all four through one editor.
 */
package me.sync.callerid

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSpamBlockerSettings
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

internal class SpamBlockerSettingsRepositoryImpl @Inject constructor(
    private val userSettings: CidSettingsRepository,
) : CidSpamBlockerSettingsRepository {
    override suspend fun getBlockForeignNumbers(): Boolean {
        return userSettings.blockForeignNumbers
    }

    override fun getBlockForeignNumbersSync(): Boolean {
        return userSettings.blockForeignNumbers
    }

    override suspend fun getBlockNotAddressBookContacts(): Boolean {
        return userSettings.blockContactsNotInAddressBook
    }

    override fun getBlockNotAddressBookContactsSync(): Boolean {
        return userSettings.blockContactsNotInAddressBook
    }

    override suspend fun getBlockTopSpammers(): Boolean {
        return userSettings.blockTopSpammers
    }

    override fun getBlockTopSpammersSync(): Boolean {
        return userSettings.blockTopSpammers
    }

    override suspend fun getBlockUnknownSpammers(): Boolean {
        // The unknown-spammers switch is stored as the private-numbers setting. Both of its
        // getters and both of its setters use that field.
        return userSettings.blockPrivateNumbers
    }

    override fun getBlockUnknownSpammersSync(): Boolean {
        return userSettings.blockPrivateNumbers
    }

    override fun getSettingsSync(): CidSpamBlockerSettings {
        // Values are passed by position: top spammers, private numbers, foreign numbers, then
        // contacts not in the address book. setSettings writes them from isBlockTopSpammers,
        // isBlockUnknownNumbers, isBlockForeignNumbers and isBlockNotAddressBookNumbers.
        return CidSpamBlockerSettings(
            userSettings.blockTopSpammers,
            userSettings.blockPrivateNumbers,
            userSettings.blockForeignNumbers,
            userSettings.blockContactsNotInAddressBook,
        ).also {
            Debug.Log.v("SpamBlockerSettings", "getSettings: $it")
        }
    }

    override suspend fun getSettings(): CidSpamBlockerSettings {
        return CidSpamBlockerSettings(
            userSettings.blockTopSpammers,
            userSettings.blockPrivateNumbers,
            userSettings.blockForeignNumbers,
            userSettings.blockContactsNotInAddressBook,
        ).also {
            Debug.Log.v("SpamBlockerSettings", "getSettings: $it")
        }
    }

    override fun observeSettings(): Flow<CidSpamBlockerSettings> {
        // Wrapping getSettings in a suspend lambda lets the map step call it again for each
        // change.
        val block = suspend {
            getSettings()
        }

        // Every change signal triggers a fresh read of all four values, whatever the signal
        // carries. The snapshot is logged before distinctUntilChanged, which drops snapshots equal
        // to the previous one, for example after an unrelated setting changed.
        return userSettings.observeChanges().map { block() }
            .onEach {
                Debug.Log.v("SpamBlockerSettings", "observeSettings: $it")
            }.distinctUntilChanged()
    }

    override suspend fun setBlockForeignNumbers(block: Boolean) {
        userSettings.blockForeignNumbers = block
    }

    override fun setBlockForeignNumbersSync(block: Boolean) {
        userSettings.blockForeignNumbers = block
    }

    override suspend fun setBlockNotAddressBookContacts(block: Boolean) {
        userSettings.blockContactsNotInAddressBook = block
    }

    override fun setBlockNotAddressBookContactsSync(block: Boolean) {
        userSettings.blockContactsNotInAddressBook = block
    }

    override suspend fun setBlockTopSpammers(block: Boolean) {
        userSettings.blockTopSpammers = block
    }

    override fun setBlockTopSpammersSync(block: Boolean) {
        userSettings.blockTopSpammers = block
    }

    override suspend fun setBlockUnknownSpammers(block: Boolean) {
        // Unlike the other setters, both unknown-spammer setters call setBlockPrivateNumber
        // instead of assigning a property.
        userSettings.setBlockPrivateNumber(block)
    }

    override fun setBlockUnknownSpammersSync(block: Boolean) {
        userSettings.setBlockPrivateNumber(block)
    }

    override suspend fun setSettings(settings: CidSpamBlockerSettings) {
        // All four values are chained on one editor and applied by the final edit() call, instead
        // of four separate property assignments.
        userSettings.editor()
            .setBlockTopSpammers(settings.isBlockTopSpammers)
            .setBlockPrivateNumber(settings.isBlockUnknownNumbers)
            .setBlockForeignNumbers(settings.isBlockForeignNumbers)
            .setBlockContactsNotInAddressBook(settings.isBlockNotAddressBookNumbers)
            .edit()
    }
}
