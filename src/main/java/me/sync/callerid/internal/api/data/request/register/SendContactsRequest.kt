package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

import me.sync.callerid.ContactData
import me.sync.callerid.contacts.send.Contact

/**
 * Request to send/update user's contacts
 */
data class SendContactsRequest private constructor(

    @SerializedName("phone_number")
    private val uuid: String,

    @SerializedName("device_uid")
    private val deviceUid: String,

    @SerializedName("android_id")
    private val androidId: String,

    @SerializedName("contacts")
    override val contacts: List<Contact>,

    @SerializedName("LOCATION_COUNTRY")
    override val locationCountry: String,

    @SerializedName("OPERATION_SYSTEM")
    private val operationSystem: String,

    @SerializedName("APPLICATION_ID")
    private val applicationId: String,

    @SerializedName("APPLICATION_VERSION")
    private val applicationVersion: String,

    @SerializedName("version_number")
    private val versionNumber: Int,

) : ContactData {
    // applicationId is always sent empty
    constructor(
        uuid: String,
        deviceUid: String,
        androidId: String,
        contacts: List<Contact>,
        locationCountry: String,
        operationSystem: String,
        applicationVersion: String,
        versionNumber: Int,
    ) : this(uuid, deviceUid, androidId, contacts, locationCountry, operationSystem, "", applicationVersion, versionNumber)
}
