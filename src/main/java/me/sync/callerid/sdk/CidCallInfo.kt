/*
 * Bundles a phone number with up to three optional contacts and writes the Parcelable code by
 * hand. writeToParcel and CREATOR must stay in step. The number is written first, then for each
 * contact a presence int, 0 for null and 1 for present, followed by that contact's own data.
 * Changing the order on one side only shifts every later read.
 */
package me.sync.callerid.sdk

import android.os.Parcel
import android.os.Parcelable

import me.sync.callerid.Contact

data class CidCallInfo(
    val phoneNumber: String,
    val deviceContact: Contact? = null,
    val callerInfoContact: Contact? = null,
    val contact: Contact? = null,
) : Parcelable {
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(this.phoneNumber)

        // For example, when only contact is set, the parcel holds the number, 0, 0, 1, then the
        // fields of contact.
        if (deviceContact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deviceContact.writeToParcel(parcel, flags)
        }

        if (callerInfoContact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            callerInfoContact.writeToParcel(parcel, flags)
        }

        if (contact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contact.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CidCallInfo> =
            object : Parcelable.Creator<CidCallInfo> {
                // Kotlin evaluates the arguments left to right, so the reads follow the written
                // order; readString()!! throws if the number string is absent.
                override fun createFromParcel(parcel: Parcel) =
                    CidCallInfo(
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else Contact.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Contact.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Contact.CREATOR.createFromParcel(parcel),
                    )

                override fun newArray(size: Int): Array<CidCallInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
