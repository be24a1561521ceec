/*
 * Reports whether a device contact matches the phone number. A failed lookup is logged and counted
 * as no contact.
 */
package me.sync.callerid

internal class ContactExistsCheck(
    private val owner: CallerIdBlocker,
    private val phoneNumber: String
) {
    suspend operator fun invoke(): Boolean {
        return try {
            owner.deviceContactRepository.getContactByPhoneLegacy(phoneNumber) != null
        } catch (e: Exception) {
            logError(e)
            false
        }
    }
}
