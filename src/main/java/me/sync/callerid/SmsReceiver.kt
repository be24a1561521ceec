/*
 * Parcelable description of an SMS recipient: a required number plus optional contact ID, display
 * name and subscription ID. writeToParcel and SmsReceiverCreator must handle fields in the same
 * order. CREATOR exposes the creator so Android can rebuild instances from a parcel.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

class SmsReceiver(
    val phoneNumber: String,
    val contactId: String?,
    val displayName: String?,
    val subscriptionId: Int?,
) : Parcelable {

    /**
     * Field order here must match createFromParcel exactly, because a mismatch misreads every
     * later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phoneNumber)
        out.writeString(contactId)
        out.writeString(displayName)
        // A nullable Int is written as a presence flag followed by the value
        if (subscriptionId == null) {
            // For example, subscriptionId 2 writes 1 and then 2, while null writes only 0.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subscriptionId)
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmsReceiver) return false

        if (phoneNumber != other.phoneNumber) return false
        if (contactId != other.contactId) return false
        if (displayName != other.displayName) return false
        if (subscriptionId != other.subscriptionId) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier combination of all four fields, with null counting as 0, which
     * keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        result = 31 * result + (contactId?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (subscriptionId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SmsReceiver(phoneNumber=$phoneNumber, contactId=$contactId, " +
                "displayName=$displayName, subscriptionId=$subscriptionId)"
    }

    class SmsReceiverCreator : Parcelable.Creator<SmsReceiver> {
        override fun createFromParcel(parcel: Parcel): SmsReceiver {
            // Reads fields in write order. A null phone number throws at the !! assertion, and the
            // subscription value is read only when its flag is non-zero.
            return SmsReceiver(
                phoneNumber = parcel.readString()!!,
                contactId = parcel.readString(),
                displayName = parcel.readString(),
                subscriptionId = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an all-null array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<SmsReceiver?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmsReceiver> = SmsReceiverCreator()
    }
}
