/*
 * Gson-serialized contact entry with upper-case keys, where every field defaults to null.
 */
package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

import java.util.HashSet

data class ContactObject (

    @SerializedName("FIRST_NAME")
    private val firstName: String?= null,

    @SerializedName("MIDDLE_NAME")
    private val middleName: String?= null,

    @SerializedName("LAST_NAME")
    private val lastName: String?= null,

    @SerializedName("PHONES")
    private val phones: HashSet<String>?= null,

    @SerializedName("EMAILS")
    private val emails: HashSet<String>?= null

)
