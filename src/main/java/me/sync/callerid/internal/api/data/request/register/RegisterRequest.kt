/*
 * Gson-serialized registration body carrying country, verification code, Google credentials,
 * contacts, device OS and an external contacts ID. The primary constructor is private, so the
 * secondary constructor is the only way to build one.
 */
package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

import me.sync.callerid.contacts.send.Contact

/**
 * Every field is private, so other code cannot read the values back, but the generated equals,
 * hashCode and toString still use all eight.
 */
data class RegisterRequest private constructor(

    @SerializedName("country")
    private val country: String?,

    @SerializedName("verification_code")
    private val code: String?,

    @SerializedName("is_push")
    private val isPush: Boolean,

    @SerializedName("contacts")
    private val contacts: List<Contact>,

    @SerializedName("google_token")
    private val googleToken: String?,

    @SerializedName("google_play_auth_code")
    private val authCode: String?,

    @SerializedName("device_os")
    private val operatingSystem: String,

    @SerializedName("external_contacts_id")
    private val externalContactsId: String?,

) {
    // isPush is always sent as false
    constructor(
        country: String?,
        code: String?,
        contacts: List<Contact>,
        googleToken: String?,
        authCode: String?,
        operatingSystem: String,
        externalContactsId: String?,
    ) : this(country, code, false, contacts, googleToken, authCode, operatingSystem, externalContactsId)
}
