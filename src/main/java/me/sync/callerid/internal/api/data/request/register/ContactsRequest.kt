/*
 * Gson-serialized contact upload that exposes its contacts and country through ContactData, so
 * code typed on that interface can read them.
 */
package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

import me.sync.callerid.ContactData
import me.sync.callerid.contacts.send.Contact

/**
 * UserRequest nests this object under its user key.
 */
data class ContactsRequest (

    @SerializedName("DEVICE_TYPE")
    private val deviceType: String,

    @SerializedName("CONTACTS")
    override val contacts: List<Contact>,

    @SerializedName("LOCATION_COUNTRY")
    override val locationCountry: String,

    @SerializedName("OPERATION_SYSTEM")
    private val operationSystem: String,

) : ContactData
