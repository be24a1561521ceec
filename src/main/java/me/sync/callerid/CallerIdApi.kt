/*
 * Retrofit service for the caller ID backend. It covers spam reports, top spammer numbers, caller
 * lookups, name suggestions, account lifecycle calls, contact upload and user config. Every call
 * is a suspending POST, so callers must run it from a coroutine.
 */
package me.sync.callerid

import me.sync.callerid.ads.config.ConfigResponse
import me.sync.callerid.internal.api.data.CallerIdResponse
import me.sync.callerid.internal.api.data.GetCallerIdResponse
import me.sync.callerid.internal.api.data.RegisterUserResponse
import me.sync.callerid.internal.api.data.SuggestNameResponse
import me.sync.callerid.internal.api.data.request.GetCallerIdRequest
import me.sync.callerid.internal.api.data.request.ReportSpamRequest
import me.sync.callerid.internal.api.data.request.SuggestNameRequest
import me.sync.callerid.internal.api.data.request.register.RegisterRequest
import me.sync.callerid.internal.api.data.request.register.SendContactsRequest
import me.sync.callerid.internal.api.data.request.register.UserRequest
import me.sync.callerid.internal.api.data.result.GetTopSpammersResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface CallerIdApi {

    @POST("caller_id/report_spam")
    suspend fun reportSpam(@Body request: ReportSpamRequest): CallerIdResponse

    @POST("caller_id/get_top_numbers")
    suspend fun getTopSpammers(): GetTopSpammersResponse

    @POST("caller_id/caller_id/v2")
    suspend fun getCallerId(@Body request: GetCallerIdRequest): GetCallerIdResponse

    @POST("caller_id/update_caller_id")
    suspend fun suggestName(@Body request: SuggestNameRequest): SuggestNameResponse

    /**
     * Sends no body; only the path and headers added elsewhere identify the caller.
     */
    @POST("first_launch")
    suspend fun firstLaunch(): CallerIdResponse

    @POST("delete_account")
    suspend fun deleteAccount(): CallerIdResponse

    @POST("insert/")
    suspend fun insertUser(@Body request: UserRequest): CallerIdResponse

    /**
     * The config seed goes in a request header, not in the body, alongside the registration
     * payload.
     */
    @POST("register_2")
    suspend fun registerUser(
        @Header("X-Config-Seed") configSeed: String,
        @Body request: RegisterRequest
    ): RegisterUserResponse

    @POST
    suspend fun sendContacts(
        @Body sendContactsRequest: SendContactsRequest,
        @Url fullUrl: String
    )

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL.
     */
    @POST("/api/sdk/get_user_config")
    suspend fun getUserConfig(
        @Header("X-Config-Seed") configSeed: String,
    ): ConfigResponse
}
