/*
 * Holds one reminder (a time value, a contact, an id and its source) with value equality, and can
 * be written to and rebuilt from a Parcel.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

class Reminder(
    val dateWhen: Long,
    val contactInfo: ContactInfo,
    val uuid: String,
    val type: ReminderSource
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Reminder) return false

        // Equal only when all four fields match; hashCode mixes the same four fields.
        if (dateWhen != other.dateWhen) return false
        if (contactInfo != other.contactInfo) return false
        if (uuid != other.uuid) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dateWhen.hashCode() * 31
        result = (contactInfo.hashCode() + result) * 31
        result = HashUtils.combineHash(uuid, result, 31)
        return type.hashCode() + result
    }

    override fun toString(): String {
        return "Reminder(dateWhen=$dateWhen, contactInfo=$contactInfo, uuid=$uuid, type=$type)"
    }

    /**
     * Writes the long, then the contact's phone and display name, then uuid and the type's enum
     * name; createFromParcel must read them back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(dateWhen)
            writeString(contactInfo.phone)
            writeString(contactInfo.displayName)
            writeString(uuid)
            writeString(type.name)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Reminder> {
        override fun createFromParcel(parcel: Parcel): Reminder {
            // ContactInfo's own creator rebuilds the contact from the next values. A null uuid or
            // type name throws, and a type name that is not in ReminderSource makes valueOf throw.
            return Reminder(
                dateWhen = parcel.readLong(),
                contactInfo = ContactInfo.CREATOR.createFromParcel(parcel),
                uuid = parcel.readString()!!,
                type = ReminderSource.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Reminder?> = arrayOfNulls(size)
    }
}
