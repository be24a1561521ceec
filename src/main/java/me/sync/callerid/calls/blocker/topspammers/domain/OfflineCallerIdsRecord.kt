/*
 * Models one caller-ID lookup result that Gson reads from JSON: contact name, phone, photo URLs, a
 * spam report count, a big-spammer flag, optional social network entries and an optional location.
 * It also carries the error_code and error_description keys and exposes the code through
 * ApiResponse. Public properties have private setters, so only deserialization sets them. equals
 * and hashCode cover all ten fields, including the nested SocialNetwork and GeoLocation values, so
 * two records match only when every nested value matches too.
 */
package me.sync.callerid.calls.blocker.topspammers.domain

import com.google.gson.annotations.SerializedName

import me.sync.callerid.ApiResponse

/**
 * getErrorCode is the only ApiResponse member overridden here, so callers going through that
 * interface see only the numeric code.
 */
class OfflineCallerIdsRecord : ApiResponse {
    @SerializedName("thumbnail")
    var contactPhotoThumbnailUrl: String? = null
        private set

    @SerializedName("phone")
    var contactPhone: String? = null
        private set

    @SerializedName("picture")
    var contactPhotoUrl: String? = null
        private set

    @SerializedName("name")
    var contactName: String? = null
        private set

    /**
     * The class has a no-argument constructor, so Gson keeps this 0 when the "spam" key is absent.
     */
    @SerializedName("spam")
    var numOfReportedAsSpam: Int = 0
        private set

    /**
     * Stays false when "big_spammer" is missing from the JSON.
     */
    @SerializedName("big_spammer")
    var isBigSpammer: Boolean = false
        private set

    /**
     * Can be null
     */
    @SerializedName("networks")
    private var socialNetworks: List<SocialNetwork>? = null

    /**
     * Can be null
     */
    @SerializedName("geospace")
    var geoLocation: GeoLocation? = null
        private set

    @SerializedName("error_code")
    private var errorCode: Int = 0

    override fun getErrorCode(): Int = errorCode

    @SerializedName("error_description")
    private var errorDescription: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is OfflineCallerIdsRecord)
            return false
        if (contactPhotoThumbnailUrl != other.contactPhotoThumbnailUrl)
            return false
        if (contactPhone != other.contactPhone)
            return false
        if (contactPhotoUrl != other.contactPhotoUrl)
            return false
        if (contactName != other.contactName)
            return false
        if (numOfReportedAsSpam != other.numOfReportedAsSpam)
            return false
        if (isBigSpammer != other.isBigSpammer)
            return false
        // List equality depends on order and compares each element with SocialNetwork.equals, so
        // the same networks in a different order make the records unequal.
        if (socialNetworks != other.socialNetworks)
            return false
        // Delegates to GeoLocation.equals, which compares all five location fields.
        if (geoLocation != other.geoLocation)
            return false
        if (errorCode != other.errorCode)
            return false
        if (errorDescription != other.errorDescription)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Nulls add 0, the Boolean adds 1 or 0, and the Int fields add their own values. A record
        // with every field null, 0 or false therefore hashes to 0.
        var result = if (contactPhotoThumbnailUrl != null) contactPhotoThumbnailUrl.hashCode() else 0
        result = 31 * result + if (contactPhone != null) contactPhone.hashCode() else 0
        result = 31 * result + if (contactPhotoUrl != null) contactPhotoUrl.hashCode() else 0
        result = 31 * result + if (contactName != null) contactName.hashCode() else 0
        result = 31 * result + numOfReportedAsSpam
        result = 31 * result + if (isBigSpammer) 1 else 0
        result = 31 * result + if (socialNetworks != null) socialNetworks.hashCode() else 0
        result = 31 * result + if (geoLocation != null) geoLocation.hashCode() else 0
        result = 31 * result + errorCode
        result = 31 * result + if (errorDescription != null) errorDescription.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "OfflineCallerIdsRecord(" +
                "contactPhotoThumbnailUrl=" + contactPhotoThumbnailUrl +
                ", contactPhone=" + contactPhone +
                ", contactPhotoUrl=" + contactPhotoUrl +
                ", contactName=" + contactName +
                ", numOfReportedAsSpam=" + numOfReportedAsSpam +
                ", isBigSpammer=" + isBigSpammer +
                ", socialNetworks=" + socialNetworks +
                ", geoLocation=" + geoLocation +
                ", errorCode=" + errorCode +
                ", errorDescription=" + errorDescription +
                ')'.toString()
    }
}
