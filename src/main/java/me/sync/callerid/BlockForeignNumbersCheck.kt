/*
 * Suspending callable that returns the isBlockForeignNumbers flag read from the store's current
 * settings.
 */
package me.sync.callerid

import me.sync.callerid.sdk.settings.isBlockForeignNumbers

internal class BlockForeignNumbersCheck(
    private val settings: SettingsStore
) {
    suspend operator fun invoke(): Boolean = settings.settings.isBlockForeignNumbers
}
