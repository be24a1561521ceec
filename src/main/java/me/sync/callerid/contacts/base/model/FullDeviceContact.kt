/*
 * Carries a contact's full details as lists of phones, emails, web addresses, postal addresses and
 * events, plus a required display name.
 */
package me.sync.callerid.contacts.base.model

import me.sync.callerid.ContactAddress
import me.sync.callerid.ContactEvent
import me.sync.callerid.ContactPhone

data class FullDeviceContact(
    val phones: List<ContactPhone>,
    val email: List<String>,
    val webAddress: List<String>,
    val address: List<ContactAddress>,
    val displayName: String,
    val events: List<ContactEvent>
) {

    /**
     * Mixes every property's hash in declaration order with factor 31, using the same fields as
     * the generated equals; list hashes follow element order, so reordered lists give different
     * hashes.
     */
    override fun hashCode(): Int {
        var result = phones.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + webAddress.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }

}
