/*
 * Reports whether private numbers should be blocked, read from the blocker's current settings.
 */
package me.sync.callerid

import me.sync.callerid.sdk.settings.isBlockPrivateNumbers

internal class PrivateNumberBlockCheck(
    private val repository: CallerIdBlocker
) {
    operator fun invoke(): Boolean = repository.settings.isBlockPrivateNumbers
}
