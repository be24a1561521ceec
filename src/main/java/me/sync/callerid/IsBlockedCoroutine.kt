/*
 * Checks the block list for an item; any thrown error is logged and reported as not blocked.
 */
package me.sync.callerid

internal suspend fun isBlocked(repository: SettingsStore, item: String) = try {
    repository.blockListRepository.isBlocked(item)
} catch (e: Throwable) {
    e.logError()
    false
}
