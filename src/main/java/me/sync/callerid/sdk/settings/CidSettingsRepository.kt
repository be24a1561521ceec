/*
 * Declares caller-ID settings storage with read/write flags for call handling and blocking, the
 * SIM card list, and a stream that emits on changes. It also offers a chained Editor for setting
 * several values and then calling edit(). The is-prefixed extension properties forward to the
 * matching members, so each blocking flag can be read and written under one name.
 */
package me.sync.callerid.sdk.settings

import kotlinx.coroutines.flow.Flow
import me.sync.callerid.calls.sim.SimCardState

interface CidSettingsRepository {
    fun observeChanges(): Flow<Unit>
    fun editor(): Editor

    var incomingCallEnabled: Boolean
    var outgoingCallEnabled: Boolean
    // Getter and setter use different names (plural / singular)
    val blockPrivateNumbers: Boolean
    fun setBlockPrivateNumber(block: Boolean)
    var afterCallEnabled: Boolean

    var blockTopSpammers: Boolean
    var blockForeignNumbers: Boolean
    var blockContactsNotInAddressBook: Boolean

    var simCards: List<SimCardState>

    interface Editor {
        fun setIncomingCallEnabled(isEnabled: Boolean): Editor
        fun setOutgoingCallEnabled(isEnabled: Boolean): Editor
        fun setBlockPrivateNumber(block: Boolean): Editor
        fun setAfterCallEnabled(isEnabled: Boolean): Editor
        fun setSimCards(cards: List<SimCardState>): Editor

        fun setBlockTopSpammers(block: Boolean): Editor
        fun setBlockForeignNumbers(block: Boolean): Editor
        fun setBlockContactsNotInAddressBook(block: Boolean): Editor

        // Ends a chain of setters, each of which returns an Editor so several values can be set
        // before this call.
        fun edit()
    }
}

var CidSettingsRepository.isBlockTopSpammers: Boolean
    get() = blockTopSpammers
    set(value) {
        blockTopSpammers = value
    }

var CidSettingsRepository.isBlockForeignNumbers: Boolean
    get() = blockForeignNumbers
    set(value) {
        blockForeignNumbers = value
    }

var CidSettingsRepository.isBlockContactsNotInAddressBook: Boolean
    get() = blockContactsNotInAddressBook
    set(value) {
        blockContactsNotInAddressBook = value
    }

/**
 * The setter goes through setBlockPrivateNumber because blockPrivateNumbers is read-only on the
 * interface.
 */
var CidSettingsRepository.isBlockPrivateNumbers: Boolean
    get() = blockPrivateNumbers
    set(value) {
        setBlockPrivateNumber(value)
    }
