package me.sync.callerid

import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.settings.CidSettingsRepository

/**
 * What the block checks read: the user's blocker settings, the block list and whether the
 * top-spammers data may be used at all.
 */
internal interface SettingsStore {
    val settings: CidSettingsRepository
    val blockListRepository: CidBlockListRepository

    fun isSpamBlockingAvailable(): Boolean
}
