/*
 * Downloads a gzipped JSON list of caller records, stores it locally and returns the big spammers
 * in it. fetchTopSpammers first checks two settings and a time quota, then gets a download URL
 * from the API and streams the file into parseRecords. parseRecords splits the records into
 * offline caller ids, geolocations and top spammers, saves each non-empty list, and stamps the
 * fetch time that the next quota check reads.
 */
package me.sync.callerid

import android.content.Context
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import dagger.hilt.android.qualifiers.ApplicationContext
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import javax.inject.Inject
import kotlin.math.abs
import me.sync.callerid.calls.blocker.topspammers.domain.OfflineCallerIdsRecord
import me.sync.callerid.calls.debug.Debug.Log
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.result.GetTopSpammersResponse
import me.sync.callerid.internal.db.SdkDatabase
import okhttp3.OkHttpClient
import okhttp3.Request

class TopSpammersUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: CallerIdApi,
    private val dao: SpammerRepository,
    private val gson: Gson,
    private val okHttpClient: OkHttpClient,
    private val db: SdkDatabase,
    private val offlineDao: OfflineCallerIdDao,
    private val geoLocationDao: ItemsBatcher,
    private val sdkInternalSettingsRepository: SdkSettingsRepository,
) {
    /**
     * @param fastQuota Use the 1 hour query quota instead of the 1 day quota.
     */
    @Suppress("ComplexMethod", "ReturnCount")
    suspend fun fetchTopSpammers(skipIfFetched: Boolean, fastQuota: Boolean): List<SpammerEntity> {

        // Every early return gives an empty list, the same result as a fetch that found no big
        // spammers.
        if (!sdkInternalSettingsRepository.isAutoStartEnabled()) {
            Log.d(TAG, "getTopSpammers: feature not enabled -> cancel")
            return emptyList()
        }

        // The isPromoShown check applies only when skipIfFetched is true, but the time quota below
        // still applies either way.
        if (skipIfFetched && sdkInternalSettingsRepository.isPromoShown()) {
            Log.d(TAG, "getTopSpammers: already fetched -> cancel")
            return emptyList()
        }

        val queryQuotaTime = if (fastQuota) QUERY_QUOTA_FAST else QUERY_QUOTA_SLOW
        val lastFetchTime = sdkInternalSettingsRepository.getConfigVersion()
        // A negative stored time skips the quota. Example: with fastQuota and a fetch 30 minutes
        // ago, 1,800,000 < 3,600,000, so the call stops. With the slow quota and a fetch 25 hours
        // ago, 90,000,000 ≥ 86,400,000, so it goes on.
        if (lastFetchTime >= 0L && abs(System.currentTimeMillis() - lastFetchTime) < queryQuotaTime) {
            Log.d(TAG, "getTopSpammers : queries quota-> cancel")
            return emptyList()
        }

        val response: GetTopSpammersResponse = backoffIOException(context, 2) {
            api.getTopSpammers()
        }

        val offlineCallerIdsUrl = response.getOfflineCallerIdsUrl()

        // This return comes before any write, so the fetch time stays unchanged and the next call
        // can try again at once.
        if (offlineCallerIdsUrl == null) {
            Log.d(TAG, "Invalid response : no offlineCallerIdsUrl")
            return emptyList()
        }

        val byteStream = backoffIOException(context, 2) {

            val request = Request.Builder().url(offlineCallerIdsUrl).build()

            val response = okHttpClient.newCall(request).execute()
            response.body!!.byteStream()
        }

        // The outer use closes the network stream even if gunzip or parsing throws. The body must
        // be gzip-compressed UTF-8 JSON.
        return byteStream.use {
            JsonReader(GZIPInputStream(it).reader(StandardCharsets.UTF_8)).use { jsonReader ->
                parseRecords(jsonReader)
            }
        }
    }

    fun parseRecords(jsonReader: JsonReader): ArrayList<SpammerEntity> {
        jsonReader.beginArray()

        val offlineCallerIds = ArrayList<OfflineCallerId>()
        val geoLocations = ArrayList<GeoLocationDto>()
        val topSpammers = ArrayList<SpammerEntity>()

        while (jsonReader.hasNext()) {

            // We parse per object, to avoid buffering the entire record in memory.

            val record: OfflineCallerIdsRecord = gson.fromJson(jsonReader, OfflineCallerIdsRecord::class.java)

            val phone = record.contactPhone
            // Records with a null or blank phone are left out of all three lists, because the
            // phone links an offline caller id to its geolocation.
            if (phone.isNullOrBlank()) {
                Log.d(TAG, "Invalid phone number: $phone")
                continue
            }

            val offlineCallerId = OfflineCallerId(
                recordId = 0,
                phoneNumber = phone,
                name = record.contactName,
                isBigSpammer = record.isBigSpammer,
                thumbnailPath = record.contactPhotoThumbnailUrl,
                photoPath = record.contactPhotoUrl,
                reportedAsSpam = record.numOfReportedAsSpam
            )

            offlineCallerIds.add(offlineCallerId)

            // Big spammers go into both the offline list and the returned list, scored by their
            // spam-report count.
            if (record.isBigSpammer) {
                val spammer = SpammerEntity(
                    name = record.contactName,
                    phoneNumber = phone,
                    score = record.numOfReportedAsSpam,
                )
                topSpammers.add(spammer)
            }

            val geoLocation = record.geoLocation
            // Only records that carry a geolocation add a row, so geoLocations can be shorter than
            // offlineCallerIds.
            if (geoLocation != null) {
                geoLocations.add(
                    GeoLocationDto(
                        phoneNumber = phone,
                        latitude = geoLocation.latitude,
                        longitude = geoLocation.longitude,
                        country = geoLocation.country,
                        countryCode = geoLocation.countryCode,
                        region = geoLocation.region,
                    )
                )
            }
        }

        jsonReader.endArray()
        jsonReader.close()

        // Save new offline caller identities.

        if (offlineCallerIds.isNotEmpty()) {
            Log.d(TAG, "Replace offlineCallerIds: ${offlineCallerIds.size}")

            saveOfflineItems(
                db = db,
                offlineDao = offlineDao,
                geoLocationDao = geoLocationDao,
                offlineCallers = offlineCallerIds,
                geoLocations = geoLocations
            )
        }

        // Save top spammers.

        if (topSpammers.isNotEmpty()) {
            Log.d(TAG, "Update topSpammers: ${topSpammers.size}")

            dao.mergeTopSpammers(topSpammers)
        }

        // The time is stamped even when both lists were empty, so a valid but empty file still
        // starts a new quota window.
        sdkInternalSettingsRepository.setConfigVersion(System.currentTimeMillis())
        sdkInternalSettingsRepository.resetSettings()

        return topSpammers
    }

    companion object {
        private const val TAG = "GetTopSpammersUseCase"

        // 1 hour
        const val QUERY_QUOTA_FAST = 3_600_000L

        // 1 day
        const val QUERY_QUOTA_SLOW = 86_400_000L
    }
}
