/*
 * Represents one social network profile entry that Gson reads from JSON, covering type, id, id
 * version, thumbnail, name parts, profile URL and username. Every field is private and has no
 * accessor, so instances serve as compared and printed values. equals and hashCode use the same
 * nine fields, so instances can sit in lists and hash-based collections consistently. toString
 * lists every field in the order they are declared.
 */
package me.sync.callerid.calls.blocker.topspammers.domain

import com.google.gson.annotations.SerializedName

class SocialNetwork {
    @SerializedName("sn_type")
    private var socialNetworkType: String? = null

    @SerializedName("sn_id")
    private var socialNetworkId: String? = null

    /**
     * The JSON key "version" fills idType; it stays 0 when that key is missing.
     */
    @SerializedName("version")
    private var idType: Int = 0

    @SerializedName("thumbnail")
    private var thumbnail: String? = null

    @SerializedName("first_name")
    private var firstName: String? = null

    @SerializedName("middle_name")
    private var middleName: String? = null

    @SerializedName("last_name")
    private var lastName: String? = null

    @SerializedName("profile_url")
    private var profileUrl: String? = null

    @SerializedName("username")
    private var userName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is SocialNetwork)
            return false
        if (socialNetworkType != other.socialNetworkType)
            return false
        if (socialNetworkId != other.socialNetworkId)
            return false
        if (idType != other.idType)
            return false
        if (thumbnail != other.thumbnail)
            return false
        if (firstName != other.firstName)
            return false
        if (middleName != other.middleName)
            return false
        if (lastName != other.lastName)
            return false
        if (profileUrl != other.profileUrl)
            return false
        if (userName != other.userName)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field, with null counting as 0, and
        // overflow wraps as Int arithmetic does. With only idType = 2 set, the result is 2, then
        // the six trailing null fields give 2 × 31^6 = 1775007362.
        var result = if (socialNetworkType != null) socialNetworkType.hashCode() else 0
        result = 31 * result + if (socialNetworkId != null) socialNetworkId.hashCode() else 0
        result = 31 * result + idType
        result = 31 * result + if (thumbnail != null) thumbnail.hashCode() else 0
        result = 31 * result + if (firstName != null) firstName.hashCode() else 0
        result = 31 * result + if (middleName != null) middleName.hashCode() else 0
        result = 31 * result + if (lastName != null) lastName.hashCode() else 0
        result = 31 * result + if (profileUrl != null) profileUrl.hashCode() else 0
        result = 31 * result + if (userName != null) userName.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "SocialNetwork(" +
                "socialNetworkType=" + socialNetworkType +
                ", socialNetworkId=" + socialNetworkId +
                ", idType=" + idType +
                ", thumbnail=" + thumbnail +
                ", firstName=" + firstName +
                ", middleName=" + middleName +
                ", lastName=" + lastName +
                ", profileUrl=" + profileUrl +
                ", userName=" + userName +
                ')'.toString()
    }
}
