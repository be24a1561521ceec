/*
 * Models the outcome of a caller-ID lookup as a sealed hierarchy, so a caller can handle each case
 * exhaustively with `when`. It has two Parcelable data cases: a successful info record, and a
 * fetch error that can carry a code, a status and a throwable. It also has four payload-free
 * singleton states. Both data cases write and read their fields by hand, in one fixed order. Any
 * field added to a writer must be added to the matching reader at the same position.
 */
package me.sync.callerid.sdk.result

import android.os.Parcel
import android.os.Parcelable
import me.sync.callerid.CachedCallerIdEntity
import me.sync.callerid.ParcelUtils

sealed class CallerIdResult {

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
        val callerIdInfoStatus: CallerIdInfoStatus
    ) : CallerIdResult(), Parcelable {
        /**
         * Builds from a cached entity. A blank or whitespace-only suggested name becomes null. The
         * status comes from the entity's error code, mapped by getCallerIdStatusFromErrorCode.
         */
        internal constructor(
            cachedCallerIdEntity: CachedCallerIdEntity,
            suggestedName: String?,
            userSuggestedAsBigSpammer: Boolean?
        ) : this(
            contactName = cachedCallerIdEntity.contactName,
            numOfReportedAsSpam = cachedCallerIdEntity.numOfReportedAsSpam,
            isBigSpammer = cachedCallerIdEntity.isBigSpammer,
            contactPhotoThumbnailUrl = cachedCallerIdEntity.contactPhotoThumbnailUrl,
            contactPhotoUrl = cachedCallerIdEntity.contactPhotoUrl,
            country = cachedCallerIdEntity.country,
            countryCode = cachedCallerIdEntity.countryCode,
            region = cachedCallerIdEntity.region,
            userSuggestedName = if (suggestedName.isNullOrBlank().not()) suggestedName else null,
            userSuggestedAsSpammer = userSuggestedAsBigSpammer,
            callerIdInfoStatus =
            CallerIdInfoStatus.getCallerIdStatusFromErrorCode(cachedCallerIdEntity.errorCode)
        )

        override fun describeContents(): Int = 0

        /**
         * The write order here must match the read order in CREATOR.createFromParcel exactly,
         * because Parcel values carry no field names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(contactName)
            parcel.writeInt(numOfReportedAsSpam)
            parcel.writeInt(if (isBigSpammer) 1 else 0)
            parcel.writeString(contactPhotoThumbnailUrl)
            parcel.writeString(contactPhotoUrl)
            parcel.writeString(country)
            parcel.writeString(countryCode)
            parcel.writeString(region)
            parcel.writeString(userSuggestedName)
            // A nullable Boolean is stored as a presence flag, optionally followed by a value.
            // When it is null, only 0 is written. Otherwise the inner writeInt(1) runs first while
            // the `when` is being evaluated, and then the outer call writes the value. For
            // example, false is written as 1, 0.
            parcel.writeInt(
                when (userSuggestedAsSpammer) {
                    null -> {
                        0
                    }
                    else -> {
                        parcel.writeInt(1)
                        if (userSuggestedAsSpammer) 1 else 0
                    }
                }
            )
            // The enum is stored by name, so renaming a constant breaks reading of parcels that
            // were written earlier.
            parcel.writeString(callerIdInfoStatus.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CallerIdInfo> {
                // Reads the fields in the writer's order. userSuggestedAsSpammer reads a second
                // int only when the flag is nonzero.
                override fun createFromParcel(parcel: Parcel) = CallerIdInfo(
                    contactName = parcel.readString(),
                    numOfReportedAsSpam = parcel.readInt(),
                    isBigSpammer = parcel.readInt() != 0,
                    contactPhotoThumbnailUrl = parcel.readString(),
                    contactPhotoUrl = parcel.readString(),
                    country = parcel.readString(),
                    countryCode = parcel.readString(),
                    region = parcel.readString(),
                    userSuggestedName = parcel.readString(),
                    userSuggestedAsSpammer = when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                    callerIdInfoStatus = CallerIdInfoStatus.valueOf(parcel.readString()!!),
                )

                override fun newArray(size: Int): Array<CallerIdInfo?> = arrayOfNulls(size)
            }
        }
    }

    data class ErrorWhileFetching(
        val userSuggestedName: String?,
        val userSuggestedAsSpammer: Boolean?,
        val errorCode: Int? = null,
        val callerIdInfoStatus: CallerIdInfoStatus? = null,
        val throwable: Throwable? = null
    ) : CallerIdResult(), Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Each nullable field except the throwable is written as a 0 marker when absent, or as a
         * nonzero marker followed by its value. createFromParcel depends on this layout.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this@ErrorWhileFetching.userSuggestedName)
            if (this@ErrorWhileFetching.userSuggestedAsSpammer == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (this@ErrorWhileFetching.userSuggestedAsSpammer) 1 else 0)
            }
            if (this@ErrorWhileFetching.errorCode == null) {
                parcel.writeInt(0)
            } else {
                // The reader expects a nonzero marker here, followed by the int value.
                ParcelUtils.writeNullableInt(parcel, 1, this@ErrorWhileFetching.errorCode)
            }
            if (this@ErrorWhileFetching.callerIdInfoStatus == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(this@ErrorWhileFetching.callerIdInfoStatus.name)
            }
            // The throwable goes through Java serialization, so its runtime type must be
            // Serializable-compatible on both sides.
            parcel.writeSerializable(this@ErrorWhileFetching.throwable)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ErrorWhileFetching> = object : Parcelable.Creator<ErrorWhileFetching> {
                // Mirrors writeToParcel. Each marker read decides whether a value follows, so
                // skipping one read would shift every later field.
                override fun createFromParcel(parcel: Parcel): ErrorWhileFetching {
                    return ErrorWhileFetching(
                        userSuggestedName = parcel.readString(),
                        userSuggestedAsSpammer = if (parcel.readInt() == 0) {
                            null
                        } else {
                            parcel.readInt() != 0
                        },
                        errorCode = if (parcel.readInt() == 0) {
                            null
                        } else {
                            parcel.readInt()
                        },
                        callerIdInfoStatus = if (parcel.readInt() == 0) {
                            null
                        } else {
                            CallerIdInfoStatus.valueOf(parcel.readString()!!)
                        },
                        throwable = parcel.readSerializable() as Throwable?
                    )
                }

                override fun newArray(size: Int): Array<ErrorWhileFetching?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * This and the following objects are singletons with no data. They are compared by identity.
     */
    object PrivacyPolicyNotAcceptedYet : CallerIdResult()

    object InvalidPhoneNumber : CallerIdResult()

    object ErrorNotRegisteredYet : CallerIdResult()

    object ErrorNotInitializedYet : CallerIdResult()

    enum class CallerIdInfoStatus {
        Found,
        NotFound,
        Disabled,
        Undefined;

        companion object {
            /**
             * Maps a numeric error code to a status. For example, 0 gives Found, 8203 gives
             * NotFound, 8201 gives Disabled, and any other value, such as 5 or -1, gives
             * Undefined.
             */
            internal fun getCallerIdStatusFromErrorCode(
                errorCode: Int,
            ): CallerIdInfoStatus = when (errorCode) {
                0 -> Found
                8203 -> NotFound
                8201 -> Disabled
                else -> Undefined
            }
        }
    }
}
