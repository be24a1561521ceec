/*
 * Gson model of a caller-ID lookup reply: display name, spam report count, big-spammer flag,
 * optional location, photo URLs and an error code that callers read through ApiResponse.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.ApiResponse

/**
 * Phone number, business flag and error description are private, so among the error fields only
 * the code is exposed, via getErrorCode.
 */
data class GetCallerIdResponse(
    @SerializedName("name")
    val contactName: String?,

    @SerializedName("spam")
    val numOfReportedAsSpam: Int,

    @SerializedName("big_spammer")
    val isBigSpammer: Boolean,

    @SerializedName("geospace")
    val geoLocation: GeoLocation?,

    @SerializedName("thumbnail")
    val contactPhotoThumbnailUrl: String?,

    @SerializedName("picture")
    val contactPhotoUrl: String?,

    @SerializedName("phone_number")
    private val phone: String?,

    @SerializedName("business")
    private val isBusiness: Boolean,

    @SerializedName("error_code")
    private val errorCode: Int,

    @SerializedName("error_description")
    private val errorDescription: String?,
) : ApiResponse {
    override fun getErrorCode(): Int = errorCode
}
