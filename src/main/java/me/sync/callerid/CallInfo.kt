/*
 * Holds one call-log entry with its caller name, several forms of the phone number, duration,
 * date, call type, thumbnail, job title, SIM data and two flags, and makes it Parcelable. The
 * hand-written equals and hashCode both cover all fourteen constructor properties, so the two stay
 * consistent. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order, because a Parcel has no field names. The call type travels as its enum name,
 * booleans travel as 0 or 1 ints, and the nullable SIM id travels behind a presence int.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

data class CallInfo(
    val name: String,
    val uuid: String,
    val phoneNumber: String,
    val formattedPhone: String,
    val normalizedPhone: String,
    val duration: Int,
    val callDate: Long,
    val callType: CallType2,
    val thumbnail: String,
    val jobTitle: String,
    val callNotShow: Boolean,
    val simSubscriptionId: Int?,
    val simPhone: String?,
    val deleted: Boolean,
) : Parcelable {

    /**
     * Folds each property in declaration order as result = 31 * result + hash. Booleans add 1 or
     * 0, and a null nullable adds 0. Any property added to equals must also be added here, or
     * equal objects could hash differently.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + formattedPhone.hashCode()
        result = 31 * result + normalizedPhone.hashCode()
        result = 31 * result + duration
        result = 31 * result + callDate.hashCode()
        result = 31 * result + callType.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + jobTitle.hashCode()
        result = 31 * result + (if (callNotShow) 1 else 0)
        result = 31 * result + (simSubscriptionId?.hashCode() ?: 0)
        result = 31 * result + (simPhone?.hashCode() ?: 0)
        result = 31 * result + (if (deleted) 1 else 0)
        return result
    }

    /**
     * Compares the same fourteen properties as hashCode, and returns early on the first mismatch.
     * A reference to the same object returns true without any field checks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallInfo) return false
        if (name != other.name) return false
        if (uuid != other.uuid) return false
        if (phoneNumber != other.phoneNumber) return false
        if (formattedPhone != other.formattedPhone) return false
        if (normalizedPhone != other.normalizedPhone) return false
        if (duration != other.duration) return false
        if (callDate != other.callDate) return false
        if (callType != other.callType) return false
        if (thumbnail != other.thumbnail) return false
        if (jobTitle != other.jobTitle) return false
        if (callNotShow != other.callNotShow) return false
        if (simSubscriptionId != other.simSubscriptionId) return false
        if (simPhone != other.simPhone) return false
        if (deleted != other.deleted) return false
        return true
    }

    /**
     * Returns 0 because the object writes no file descriptors, only strings and primitives.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(uuid)
        out.writeString(phoneNumber)
        out.writeString(formattedPhone)
        out.writeString(normalizedPhone)
        out.writeInt(duration)
        out.writeLong(callDate)
        // The enum is written by name, and the reader rebuilds it with valueOf. valueOf throws
        // IllegalArgumentException when the name matches no CallType2 constant.
        out.writeString(callType.name)
        out.writeString(thumbnail)
        out.writeString(jobTitle)
        // Booleans are written as ints. The reader treats any non-zero value as true.
        out.writeInt(if (callNotShow) 1 else 0)
        // Presence flag, then the value when present
        if (simSubscriptionId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For an id of 3, this writes 1 and then 3. A null id writes a single 0, and the
            // reader then skips the second readInt.
            out.writeInt(simSubscriptionId)
        }
        // simPhone may be null. writeString accepts null, and readString returns it as null.
        out.writeString(simPhone)
        out.writeInt(if (deleted) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallInfo> = object : Parcelable.Creator<CallInfo> {
            override fun createFromParcel(parcel: Parcel): CallInfo {
                // Reads fields in the order writeToParcel wrote them. Each String property that is
                // not nullable is asserted with !!, so a null in one of those slots throws
                // NullPointerException.
                return CallInfo(
                    name = parcel.readString()!!,
                    uuid = parcel.readString()!!,
                    phoneNumber = parcel.readString()!!,
                    formattedPhone = parcel.readString()!!,
                    normalizedPhone = parcel.readString()!!,
                    duration = parcel.readInt(),
                    callDate = parcel.readLong(),
                    callType = CallType2.valueOf(parcel.readString()!!),
                    thumbnail = parcel.readString()!!,
                    jobTitle = parcel.readString()!!,
                    callNotShow = parcel.readInt() != 0,
                    simSubscriptionId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    simPhone = parcel.readString(),
                    deleted = parcel.readInt() != 0,
                )
            }

            // Returns a null-filled array of the requested size, as the Parcelable.Creator
            // contract expects.
            override fun newArray(size: Int): Array<CallInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
