/*
 * Models every outcome of a caller lookup as one sealed type. Four singleton objects signal states
 * that carry no data. The two data classes carry the user's own suggestions, and CallerIdInfo also
 * carries the looked-up details. Both data classes implement Parcelable by hand, so each
 * createFromParcel must read fields in exactly the order its writeToParcel writes them.
 * CallerIdInfo's internal constructor builds a result from a cached entity and derives its status
 * from that entity's numeric error code.
 */
package me.sync.caller_id_sdk.publics.results

import android.os.Parcel
import android.os.Parcelable
import me.sync.callerid.CachedCallerIdEntity

/**
 * Callers can branch with an exhaustive when over the singleton objects and the two data classes.
 */
sealed class CallerIdResult {
    object ErrorNotInitializedYet : CallerIdResult()
    object ErrorNotRegisteredYet : CallerIdResult()
    object PrivacyPolicyNotAcceptedYet : CallerIdResult()
    object InvalidPhoneNumber : CallerIdResult()

    enum class CallerIdInfoStatus {
        Found,
        NotFound,
        Disabled,
        /**
         * Returned for error codes that this SDK does not recognize.
         */
        Undefined;

        companion object {
            /**
             * Maps a lookup error code to a status: 0 gives Found, 8203 NotFound and 8201
             * Disabled. Any other code, such as -1, falls through to Undefined.
             */
            internal fun getCallerIdStatusFromErrorCode(errorCode: Int): CallerIdInfoStatus {
                return when (errorCode) {
                    0 -> Found
                    8203 -> NotFound
                    8201 -> Disabled
                    else -> Undefined
                }
            }
        }
    }

    data class ErrorWhileFetching(
        val userSuggestedName: String?,
        val userSuggestedAsSpammer: Boolean?,
    ) : CallerIdResult(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * A nullable Boolean is encoded as a presence int followed by the value only when present.
         * So null writes just 0, and true writes 1 then 1.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userSuggestedName)
            dest.writeInt(if (userSuggestedAsSpammer != null) 1 else 0)
            if (userSuggestedAsSpammer != null) {
                dest.writeInt(if (userSuggestedAsSpammer) 1 else 0)
            }
        }

        companion object CREATOR : Parcelable.Creator<ErrorWhileFetching> {
            /**
             * Reads must mirror writeToParcel exactly. The presence int is read first, and the
             * second int is consumed only when that flag is nonzero.
             */
            override fun createFromParcel(parcel: Parcel): ErrorWhileFetching {
                return ErrorWhileFetching(
                    userSuggestedName = parcel.readString(),
                    userSuggestedAsSpammer = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ErrorWhileFetching?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class CallerIdInfo(
        val contactName: String?,
        val numOfReportedAsSpam: Int,
        val isBigSpammer: Boolean,
        val contactPhotoThumbnailUrl: String?,
        val contactPhotoUrl: String?,
        val country: String?,
        val countryCode: String?,
        val region: String?,
        val userSuggestedName: String?,
        val userSuggestedAsSpammer: Boolean?,
        val callerIdInfoStatus: CallerIdInfoStatus,
    ): CallerIdResult(), Parcelable {
        /**
         * Copies every display field from the cache entity as is. A blank suggested name is turned
         * into null, so "  " becomes null while "Bob" is kept. The status is computed from the
         * entity's errorCode.
         */
        internal constructor(
            cachedCallerIdEntity: CachedCallerIdEntity,
            suggestedName: String?,
            userSuggestedAsBigSpammer: Boolean?,
        ) : this(
            cachedCallerIdEntity.contactName,
            cachedCallerIdEntity.numOfReportedAsSpam,
            cachedCallerIdEntity.isBigSpammer,
            cachedCallerIdEntity.contactPhotoThumbnailUrl,
            cachedCallerIdEntity.contactPhotoUrl,
            cachedCallerIdEntity.country,
            cachedCallerIdEntity.countryCode,
            cachedCallerIdEntity.region,
            suggestedName?.takeIf { it.isNotBlank() },
            userSuggestedAsBigSpammer,
            CallerIdInfoStatus.getCallerIdStatusFromErrorCode(cachedCallerIdEntity.errorCode),
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here is a contract with createFromParcel below. Inserting, removing or
         * reordering a field on one side only shifts every later read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contactName)
            dest.writeInt(numOfReportedAsSpam)
            dest.writeInt(if (isBigSpammer) 1 else 0)
            dest.writeString(contactPhotoThumbnailUrl)
            dest.writeString(contactPhotoUrl)
            dest.writeString(country)
            dest.writeString(countryCode)
            dest.writeString(region)
            dest.writeString(userSuggestedName)
            // Uses the same presence-flag encoding for the nullable Boolean as ErrorWhileFetching.
            dest.writeInt(if (userSuggestedAsSpammer != null) 1 else 0)
            if (userSuggestedAsSpammer != null) {
                dest.writeInt(if (userSuggestedAsSpammer) 1 else 0)
            }
            // The status travels as its enum constant name. This ties the parcel format to the
            // constant names, because valueOf on the reading side throws for an unknown name.
            dest.writeString(callerIdInfoStatus.name)
        }

        companion object CREATOR : Parcelable.Creator<CallerIdInfo> {
            override fun createFromParcel(parcel: Parcel): CallerIdInfo {
                return CallerIdInfo(
                    contactName = parcel.readString(),
                    numOfReportedAsSpam = parcel.readInt(),
                    isBigSpammer = parcel.readInt() != 0,
                    contactPhotoThumbnailUrl = parcel.readString(),
                    contactPhotoUrl = parcel.readString(),
                    country = parcel.readString(),
                    countryCode = parcel.readString(),
                    region = parcel.readString(),
                    userSuggestedName = parcel.readString(),
                    userSuggestedAsSpammer = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    callerIdInfoStatus = CallerIdInfoStatus.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int): Array<CallerIdInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
