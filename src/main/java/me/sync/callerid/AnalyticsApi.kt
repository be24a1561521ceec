/*
 * Retrofit service that posts one batch of analytics events to sdk/send_analytics and suspends
 * until the server's response arrives.
 */
package me.sync.callerid

import me.sync.callerid.internal.analytics.domain.remote.EventsBatchDC
import me.sync.callerid.internal.api.data.CallerIdResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalyticsApi {
    @POST("sdk/send_analytics")
    suspend fun sendAnalytics(@Body analyticsRequest: EventsBatchDC): CallerIdResponse
}
