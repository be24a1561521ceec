package me.sync.callerid

import me.sync.callerid.contacts.send.Contact

/**
 * Pairs the location country with a list of contacts.
 */
interface ContactData {
    val locationCountry: String
    val contacts: List<Contact>
}
