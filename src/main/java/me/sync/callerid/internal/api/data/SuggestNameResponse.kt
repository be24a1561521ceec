/*
 * Gson model of a name-suggestion reply holding only an error code and a private description.
 */
package me.sync.callerid.internal.api.data

import com.google.gson.annotations.SerializedName
import me.sync.callerid.ApiResponse

data class SuggestNameResponse(
    @SerializedName("error_code")
    private val errorCode: Int,

    @SerializedName("error_description")
    private val errorDescription: String?,
) : ApiResponse {
    /**
     * The code is the only value this class exposes.
     */
    override fun getErrorCode(): Int = errorCode
}
