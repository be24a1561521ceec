/*
 * Gson model of a user registration reply: a server token, an optional SDK remote config and the
 * usual error fields.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.ApiResponse
import me.sync.callerid.ads.config.RemoteConfigDC

data class RegisterUserResponse(
    @SerializedName("token")
    val serverToken: String?,

    @SerializedName("sdk_config")
    val sdkConfig: RemoteConfigDC?,

    @SerializedName("error_code")
    private val errorCode: Int,

    @SerializedName("error_description")
    private val errorDescription: String?,
) : ApiResponse {
    /**
     * Token and config are both nullable, while the error code is an Int.
     */
    override fun getErrorCode(): Int = errorCode
}
