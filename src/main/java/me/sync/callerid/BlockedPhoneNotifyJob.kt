package me.sync.callerid

/**
 * Passes one phone number to every listener currently registered on the repository.
 */
internal class BlockedPhoneNotifyJob(private val notifier: BlockListRepositoryImpl, private val phoneNumber: String) {
    fun notifyListeners() {
        notifier.listeners.forEach {
            it.onPhoneBlocked(phoneNumber)
        }
    }
}
