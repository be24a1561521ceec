/*
 * Reports, from the settings read at call time, whether the block-contacts-not-in-address-book
 * setting is on.
 */
package me.sync.callerid

import me.sync.callerid.sdk.settings.isBlockContactsNotInAddressBook

internal class BlockContactsCheck(private val settingsHolder: SettingsStore) {
    suspend operator fun invoke(): Boolean = settingsHolder.settings.isBlockContactsNotInAddressBook
}
