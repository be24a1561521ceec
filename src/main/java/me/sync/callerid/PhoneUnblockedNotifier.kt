/*
 * Calls onPhoneUnblocked with the stored number on each listener of the owning repository.
 */
package me.sync.callerid

internal class PhoneUnblockedNotifier(
	val owner: BlockListRepositoryImpl,
	val phoneNumber: String
) {
	suspend fun notifyListeners() {
		owner.listeners.forEach {
			it.onPhoneUnblocked(phoneNumber)
		}
	}
}
