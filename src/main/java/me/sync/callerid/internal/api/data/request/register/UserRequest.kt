/*
 * Nests a ContactsRequest under one user key and forwards its country and contacts, so both
 * ContactData views return the same values.
 */
package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

import me.sync.callerid.ContactData
import me.sync.callerid.contacts.send.Contact

data class UserRequest(
    @SerializedName("user")
    val user: ContactsRequest,

    ) : ContactData {
    override val locationCountry: String
        get() = user.locationCountry

    override val contacts: List<Contact>
        get() = user.contacts
}
