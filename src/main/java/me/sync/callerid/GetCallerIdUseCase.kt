/*
 * Resolves a phone number to a CallerIdResult in stages: ordered guards, normalization with the
 * network country, then either the local cache or the API. API calls go through a rate limit held
 * in the companion, which every instance shares. Any user-suggested name and spam flag for the
 * normalized number is attached to every result produced after normalization. Successful API
 * responses are cached before being returned. The two exception types carry failures inside
 * results and can be written to a Parcel.
 */
package me.sync.callerid

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import java.util.LinkedList
import javax.inject.Inject
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.internal.api.data.request.GetCallerIdRequest
import me.sync.callerid.sdk.result.CallerIdResult

class GetCallerIdUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cachedCallerIdDao: CachedCallerIdDao,
    private val suggestedNameDao: SuggestedNameDao,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdAvailabilityChecker,
    private val privacyRepository: PrivacySettingsRepository,
    private val isRegisteredUseCase: IsRegisteredUseCase
) {
    private companion object {
        /**
         * Holds the start times of API queries in elapsedRealtime milliseconds, newest at the head
         * and oldest at the tail. An entry is added only after the limit check passes, so the list
         * never holds more than 25.
         */
        private val queryTimestamps = LinkedList<Long>()
    }

    suspend operator fun invoke(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger?
    ): CallerIdResult = getCallerId(phoneNumber, actionTrigger)

    suspend fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger?
    ): CallerIdResult {
        val result = fetchCallerId(phoneNumber, actionTrigger)
        Debug.Log.v("GetCallerIdUseCase", "getCallerId: result = $result")
        return result
    }

    suspend fun fetchCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger?
    ): CallerIdResult {
        // The guards run in this order, so a blank number returns InvalidPhoneNumber even when the
        // privacy policy has not been accepted yet.
        if (phoneNumber.isBlank()) {
            return CallerIdResult.InvalidPhoneNumber
        }

        if (!privacyRepository.isPrivacyPolicyAccepted()) {
            return CallerIdResult.PrivacyPolicyNotAcceptedYet
        }

        if (!sendFirstLaunchUseCase.isCallerIdEnabled()) {
            return CallerIdResult.ErrorNotInitializedYet
        }

        if (!isRegisteredUseCase.isRegistered()) {
            return CallerIdResult.ErrorNotRegisteredYet
        }

        val countward = CountryDetector.getNetworkCountryCode(context)

        // The network country code from CountryDetector is passed to the normalizer. A null
        // normalized number ends in InvalidPhoneNumber, the same result as a blank input.
        val number =
            PhoneNumberParser.normalizePhoneNumber(context, phoneNumber, countward, false)
                ?: return CallerIdResult.InvalidPhoneNumber

        var suggestedCallerInfo: SuggestedNameEntity? = suggestedNameDao.findSuggestedName(number)

        // A cache hit returns before the rate limiter runs, so it neither uses up nor is blocked
        // by the 25-query budget.
        val callerIdFromDb = cachedCallerIdDao.getValidEntity(number)
        if (callerIdFromDb != null) {
            return CallerIdResult.CallerIdInfo(
                callerIdFromDb,
                suggestedCallerInfo?.suggestedName,
                suggestedCallerInfo?.suggestedAsSpammer,
            )
        }

        // Allows at most 25 API queries within two minutes
        synchronized(this@GetCallerIdUseCase::class.java) {
            // elapsedRealtime is monotonic, so wall-clock changes cannot shift the two-minute
            // window. The lock on the class object matches the shared companion list.
            val now = SystemClock.elapsedRealtime()

            // Old entries are pruned only once the list is full. Example: with 25 entries and the
            // oldest 130000 ms old, that entry is removed, 24 remain, and the query proceeds. If
            // all 25 are younger than 120000 ms, the query is rejected with ErrorUnknown and
            // nothing is added.
            if (queryTimestamps.size >= 25) {
                while (queryTimestamps.isNotEmpty() &&
                    now - queryTimestamps.last > 120_000L
                ) {
                    queryTimestamps.removeLast()
                }

                if (queryTimestamps.size >= 25) {
                    return CallerIdResult.ErrorWhileFetching(
                        userSuggestedName = suggestedCallerInfo?.suggestedName,
                        userSuggestedAsSpammer = suggestedCallerInfo?.suggestedAsSpammer,
                        throwable = ErrorUnknown
                    )
                }
            }

            // Recorded before the network call, so requests that later throw or return an error
            // still count toward the limit.
            queryTimestamps.addFirst(now)
        }

        val response = try {

            callerIdApi.getCallerId(
                GetCallerIdRequest(
                    phone = number,
                    callerIdTriggerAction = actionTrigger?.enumValue,
                    isSearch = (actionTrigger == CallerIdActionTrigger.SEARCH)
                )
            )
        } catch (e: Exception) {
            Debug.Log.e("Error", "Error", e)
            return CallerIdResult.ErrorWhileFetching(
                userSuggestedName = suggestedCallerInfo?.suggestedName,
                userSuggestedAsSpammer = suggestedCallerInfo?.suggestedAsSpammer,
                throwable = e
            )
        }

        // On success, the response is copied into a new entity stamped with the current wall-clock
        // time. Otherwise the error code is mapped to a CallerIdInfoStatus and wrapped in a
        // FetchingError, and nothing is cached.
        return if (response.isSuccess()) {
            val geoLocation = response.geoLocation
            val entity = CachedCallerIdEntity(
                0L,
                fetchedTime = Calendar.getInstance().timeInMillis,
                normalizedPhoneNumber = number,
                contactName = response.contactName,
                numOfReportedAsSpam = response.numOfReportedAsSpam,
                isBigSpammer = response.isBigSpammer,
                contactPhotoThumbnailUrl = response.contactPhotoThumbnailUrl,
                contactPhotoUrl = response.contactPhotoUrl,
                country = geoLocation?.country,
                countryCode = geoLocation?.countryCode,
                region = geoLocation?.region,
                errorCode = response.errorCode
            )

            // Saved before returning, so a later lookup of the same normalized number can be
            // answered by getValidEntity without another query.
            cachedCallerIdDao.saveCachedEntity(entity)
            CallerIdResult.CallerIdInfo(entity,
                suggestedCallerInfo?.suggestedName,
                suggestedCallerInfo?.suggestedAsSpammer
            )
        } else
            CallerIdResult.ErrorWhileFetching(
                userSuggestedName = suggestedCallerInfo?.suggestedName,
                userSuggestedAsSpammer = suggestedCallerInfo?.suggestedAsSpammer,
                errorCode = response.errorCode,
                callerIdInfoStatus = CallerIdResult.CallerIdInfoStatus.getCallerIdStatusFromErrorCode(response.errorCode),
                throwable = FetchingError(
                    responseCode = response.errorCode
                )
            )
    }

    /**
     * Writes a single marker int. createFromParcel reads it back and returns this same object, so
     * identity checks against ErrorUnknown still hold after unparceling.
     */
    object ErrorUnknown : Exception(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorUnknown> {
            override fun createFromParcel(parcel: Parcel): ErrorUnknown {
                parcel.readInt()
                return ErrorUnknown
            }

            override fun newArray(size: Int): Array<ErrorUnknown?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class FetchingError(
        val responseCode: Int? = -1,
        val reason: Throwable? = null
    ) :
        Exception(),
        Parcelable {

        override fun describeContents(): Int = 0

        /**
         * createFromParcel reads a flag int, where 0 means null, and otherwise reads a second int
         * for the code, then the serialized reason. The non-null branch here has to produce that
         * same layout.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (responseCode == null) {
                dest.writeInt(0)
            } else {
                ParcelUtils.writeNullableInt(dest, 1, responseCode)
            }
            dest.writeSerializable(reason)
        }

        companion object CREATOR : Parcelable.Creator<FetchingError> {
            override fun createFromParcel(source: Parcel) =
                FetchingError(
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readSerializable() as Throwable?
                )

            override fun newArray(size: Int) = Array<FetchingError?>(size) { null }
        }
    }
}
