/*
 * Holds a phone number and an optional display name, compares by value and travels between
 * components as a Parcelable. writeToParcel writes phone and then displayName, and the creator
 * reads them back in the same order, so both must change together.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

/**
 * Contact info to link [ReminderOption]
 */
class ReminderContactInfo(
    val phone: String,
    val displayName: String?
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReminderContactInfo> = ReminderContactInfoCreator()
    }

    override fun toString(): String =
        "ReminderContactInfo(phone=$phone, displayName=$displayName)"

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReminderContactInfo) return false

        if (phone != other.phone) return false
        if (displayName != other.displayName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = phone.hashCode()
        // Uses the same fields as equals, and a null displayName contributes 0.
        result = 31 * result + (displayName?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phone)
        out.writeString(displayName)
    }

    private class ReminderContactInfoCreator : Parcelable.Creator<ReminderContactInfo> {
        override fun createFromParcel(parcel: Parcel): ReminderContactInfo {
            return ReminderContactInfo(
                phone = parcel.readString()!!,
                displayName = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReminderContactInfo?> {
            return arrayOfNulls(size)
        }
    }

}
