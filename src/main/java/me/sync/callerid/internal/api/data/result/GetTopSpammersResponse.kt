/*
 * Gson maps the server's "filename", "error_code" and "error_description" fields onto this
 * response. errorCode stays 0 when the field is absent, and getErrorCode() satisfies ApiResponse.
 */
package me.sync.callerid.internal.api.data.result

import com.google.gson.annotations.SerializedName

import me.sync.callerid.ApiResponse

data class GetTopSpammersResponse(

    @SerializedName("filename")
    private var offlineCallerIdsUrl: String? = null,

    @SerializedName("error_code")
    private var errorCode: Int = 0,

    @SerializedName("error_description")
    private var errorDescription: String? = null,
) : ApiResponse {

    override fun getErrorCode(): Int = errorCode
    fun getOfflineCallerIdsUrl(): String? = offlineCallerIdsUrl


}
