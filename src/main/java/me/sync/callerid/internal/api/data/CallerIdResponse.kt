/*
 * Gson model of an API reply that carries only an error code and its description.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.ApiResponse

data class CallerIdResponse(
    @SerializedName("error_code")
    private val errorCode: Int,

    @SerializedName("error_description")
    private val errorDescription: String?,
) : ApiResponse {
    /**
     * ApiResponse sees only the code; the description stays private.
     */
    override fun getErrorCode(): Int = errorCode
}
