/*
 * Holds one contact read from the device, with nullable lists of phones, emails, websites,
 * addresses and events, plus company details, flags and an account id. Callers can set fields on a
 * mutable Builder one at a time and then pass it to the secondary constructor, which turns it into
 * the read-only data class.
 */
package me.sync.callerid.contacts.base.legacy.model

import me.sync.callerid.Address
import me.sync.callerid.Email
import me.sync.callerid.Event
import me.sync.callerid.Phone
import me.sync.callerid.Website

/**
 * Every property has a default, so a call with no arguments gives id 0, null text and lists, and
 * all flags false.
 */
data class DeviceContact(
    val id: Long = 0,
    val thumbnail: String? = null,
    val contactKey: String? = null,
    val displayName: String? = null,
    val phones: MutableList<Phone>? = null,
    val emails: MutableList<Email>? = null,
    val websites: MutableList<Website>? = null,
    val addresses: MutableList<Address>? = null,
    val events: MutableList<Event>? = null,
    val company: String? = null,
    val jobTitle: String? = null,
    val isPhotoExists: Boolean = false,
    val isStarred: Boolean = false,
    val isSimContact: Boolean = false,
    val rawAccountId: Long = 0L,
) {
    /**
     * The builder's defaults match the data class, so a field left unset comes out the same
     * whichever way the contact is made.
     */
    class Builder {
        var id: Long = 0
        var thumbnail: String? = null
        var contactKey: String? = null
        var displayName: String? = null
        var phones: MutableList<Phone>? = null
        var emails: MutableList<Email>? = null
        var websites: MutableList<Website>? = null
        var addresses: MutableList<Address>? = null
        var events: MutableList<Event>? = null
        var company: String? = null
        var jobTitle: String? = null
        var isPhotoExists: Boolean = false
        var isStarred: Boolean = false
        var isSimContact: Boolean = false
        var rawAccountId: Long = 0
        var timestamp: Long = 0
    }

    /**
     * Passes the builder's list references on unchanged, so later changes to those lists through
     * the builder also show in the built contact.
     */
    constructor(builder: Builder) : this(
        id = builder.id,
        thumbnail = builder.thumbnail,
        contactKey = builder.contactKey,
        displayName = builder.displayName,
        phones = builder.phones,
        emails = builder.emails,
        websites = builder.websites,
        addresses = builder.addresses,
        events = builder.events,
        company = builder.company,
        jobTitle = builder.jobTitle,
        isPhotoExists = builder.isPhotoExists,
        isStarred = builder.isStarred,
        isSimContact = builder.isSimContact,
        rawAccountId = builder.rawAccountId,
    )
}
