/*
 * Combines a call record, its contact and an optional device contact with a total call count, and
 * works out a display name from them.
 */
package me.sync.callerid

import me.sync.callerid.contacts.base.legacy.model.DeviceContact

data class CallFullInfo(
    val call: CallInfo,
    val contact: Contact2,
    val deviceContact: DeviceContact?,
    val totalCallsCount: Int,
) {
    fun resolveName(): String {
        // Chains the candidates in this order: suggested name, device display name (or "" when
        // there is no device contact), contact name, then the formatted phone.
        return contact.suggestName.or(deviceContact?.displayName ?: "").or(contact.name).or(call.formattedPhone)
    }

    /**
     * Ignores the formatted phone, so a call with only a number gives false here even though
     * resolveName still returns text.
     */
    fun hasName(): Boolean {
        return deviceContact?.displayName?.isNotEmpty() == true
                || contact.suggestName.isNotEmpty()
                || contact.name.isNotEmpty()
    }
}
