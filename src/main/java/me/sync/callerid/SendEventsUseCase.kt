/*
 * Uploads stored analytics events in one batch. sendAnalytics first throttles on the stored
 * last-sync time. prepareRequest then deletes events past the age limit and any above the count
 * cap, and maps the rest to a request. A request with no events, no device uuid, or a small batch
 * whose timestamps fail the range check is not sent. On a successful response the sync time is
 * stored and the whole events table is cleared; on failure the events stay for the next run.
 */
package me.sync.callerid

import android.content.Context
import androidx.annotation.WorkerThread
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.math.abs
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.analytics.db.AnalyticsDatabase
import me.sync.callerid.internal.analytics.db.EventDTO
import me.sync.callerid.internal.analytics.db.EventsDao
import me.sync.callerid.internal.analytics.domain.data.EventBatchMapper
import me.sync.callerid.internal.analytics.domain.remote.EventsBatchDC
import me.sync.callerid.internal.analytics.domain.remote.size

internal class SendEventsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdAnalyticsApi: AnalyticsApi,
    private val sdkSettingsRepository: SdkSettingsRepository,
    private val eventsDao: EventsDao,
    private val mapper: EventBatchMapper,
    private val database: AnalyticsDatabase,
) {
    private val TAG = "SendEventsUseCase"

    /**
     * Read once at construction: the time of the last successful send, which sendAnalytics stores
     * with setLastSyncTime; the throttle in sendAnalytics compares against it.
     */
    private val lastSendTimestamp = sdkSettingsRepository.getLastSyncTime()
    /**
     * Read once, like lastSendTimestamp, so later config changes are not seen by this instance.
     */
    private val remoteConfig = sdkSettingsRepository.getRemoteConfig()

    private suspend fun prepareRequest(): EventsBatchDC {
        Debug.Log.v(TAG, "prepareRequest")
        val events = eventsDao.getAll()

        // events older than the configured max age (a year by default) are dropped
        val nowUnix = ErrorLogger.getNowUnixLong()
        val maxTime = remoteConfig.analyticsMaxTime?.toLong() ?: 31536000L

        // Cutoff is now minus max age; e.g. now 40,000,000 and default age 31,536,000 gives
        // 8,464,000. A non-positive result falls back to 31,536,000 as the cutoff itself.
        val maxOldEventTime = (nowUnix - maxTime).takeIf { it > 0 } ?: 31536000L
        val oldEvents: List<EventDTO> = events.filter {
            it.timestamp < maxOldEventTime
        }
        // Matching is by id, so the filter below also drops any event that shares an id with an
        // old one.
        val oldEventsIds = oldEvents.distinctBy {
            it.id
        }.map {
            it.id
        }
        if (oldEventsIds.isNotEmpty()) {
            deleteEvents(oldEvents)
        }

        val data: List<EventDTO> = events.filter {
            !oldEventsIds.contains(it.id)
        }

        // keep at most the configured number of events in one request
        val maxEventsCount = remoteConfig.analyticsMaxCount ?: 1000

        // Over the cap, the sorted list is split; e.g. 1,200 events with cap 1,000 deletes the
        // last 200 and keeps the first 1,000.
        var truncatedData = if (data.size <= maxEventsCount) data else {
            val list = data.sortedWith(EventTimestampComparator<EventDTO>())
            val forDelete = list.takeLast(list.size - maxEventsCount)
            deleteEvents(forDelete)
            list.take(maxEventsCount)
        }

        val eventsRequest = mapper.map(truncatedData)
        return eventsRequest
    }

    suspend fun sendAnalytics(): Boolean {
        // The config value is in seconds; the default of 300 gives 300,000 ms. A negative stored
        // time skips the throttle. abs also blocks a send when the clock has moved back within the
        // window.
        val frequency = (remoteConfig.analyticsFrequency ?: 300) * 1000L
        Debug.Log.v(TAG, "sendEvents: $frequency :: $lastSendTimestamp")
        if (lastSendTimestamp >= 0L
            && abs(System.currentTimeMillis() - lastSendTimestamp) < frequency
        ) {
            Debug.Log.v(TAG, "sendEvents -> cancel")
            return false
        }

        // Pruning deletes rows before validation, so those deletions stand even if the send is
        // then cancelled.
        val request = prepareRequest()
        Debug.Log.v(TAG, "sendAnalytics: ${request.events.size}")

        val userId = request.properties.deviceUuid
        if (userId == null) {
            Debug.Log.v(TAG, "isValidSendRequest: empty uuid!")
        }

        if (request.events.isEmpty() || userId == null) {
            Debug.Log.v(TAG, "sendAnalytics canceled")
            return false
        }

        // For small batches, a missing maximum timestamp or a maximum in 1..86400 cancels the
        // send; 0 or anything above 86400 passes.
        if (request.size <= 100) {
            val maxEventTimestamp = request.events.maxOfOrNull { it.timestamp }
            if (maxEventTimestamp == null) {
                Debug.Log.v(TAG, "sendAnalytics canceled")
                return false
            }
            if (maxEventTimestamp in 1L..86400L) {
                Debug.Log.v(TAG, "sendAnalytics canceled")
                return false
            }
        }

        Debug.Log.v(TAG, "sendAnalytics start")
        val response = backoffIOException(context = context, retry = 2) {
            Debug.Log.v("ANALYTICS", "uploadEvents $request ")
            callerIdAnalyticsApi.sendAnalytics(analyticsRequest = request)
        }

        if (!response.isSuccess()) {
            Debug.Log.v(TAG, "sendAnalytics done")
            return false
        }

        // The new time is only persisted; this instance keeps comparing against the value it read
        // at construction.
        sdkSettingsRepository.setLastSyncTime(System.currentTimeMillis())

        Debug.Log.v(TAG, "clearEvents")
        // Removes every stored event, not only the ids that were sent.
        eventsDao.removeAll()

        Debug.Log.v(TAG, "sendAnalytics success")
        return true
    }

    /**
     * Deletes the deduplicated ids inside one Room transaction, so an exception in any chunk rolls
     * back all of them.
     */
    @WorkerThread
    private fun deleteEvents(list: List<EventDTO>) {
        val ids = list.distinctBy { it.id }.map { it.id }
        database.runInTransaction {
            deleteChunked(ids)
        }
    }

    private fun deleteChunked(ids: List<Int>) {
        // Each chunk holds at most 989 ids; e.g. 2,000 ids become calls of 989, 989 and 22.
        ids.chunked(989).forEach {
            eventsDao.deleteSync(it)
        }
    }
}
