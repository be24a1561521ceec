/*
 * Immutable value holding four spam-blocking flags, with equality and copy() from the data class.
 */
package me.sync.callerid.sdk.settings

data class CidSpamBlockerSettings(
    val isBlockTopSpammers: Boolean,
    val isBlockUnknownNumbers: Boolean,
    val isBlockForeignNumbers: Boolean,
    val isBlockNotAddressBookNumbers: Boolean,
)
