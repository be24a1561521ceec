package me.sync.callerid

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * The person a call notification names: display name, person key, contact URI and the Person
 * flags. It is carried with a call as its source, down to the after-call screen's intent.
 */
data class SbnPerson(
    val name: String?,
    val key: String?,
    val contentUri: Uri?,
    val isBot: Boolean,
    val isImportant: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(key)
        out.writeParcelable(contentUri, flags)
        out.writeInt(if (isBot) 1 else 0)
        out.writeInt(if (isImportant) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SbnPerson> = object : Parcelable.Creator<SbnPerson> {
            override fun createFromParcel(parcel: Parcel): SbnPerson = SbnPerson(
                name = parcel.readString(),
                key = parcel.readString(),
                contentUri = parcel.readParcelable(Uri::class.java.classLoader),
                isBot = parcel.readInt() != 0,
                isImportant = parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<SbnPerson?> = arrayOfNulls(size)
        }
    }
}

/**
 * Where a call was detected from: the notification person, when a call notification named one.
 */
typealias CallSource = SbnPerson
