/*
 * Maps a server JSON reply onto an SDK config payload plus error fields, exposed through
 * ApiResponse.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName
import me.sync.callerid.ApiResponse

data class ConfigResponse(
    @SerializedName("sdk_config") val sdkConfig: RemoteConfigDC?,
    @SerializedName("error_code") private val errorCode: Int,
    @SerializedName("error_description") private val errorDescription: String?,
) : ApiResponse {
    /**
     * Returns the deserialized "error_code" value unchanged.
     */
    override fun getErrorCode(): Int = errorCode
}
