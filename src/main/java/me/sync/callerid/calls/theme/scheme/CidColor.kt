/*
 * Wraps a packed integer color so it can be passed through a Parcel as one int.
 */
package me.sync.callerid.calls.theme.scheme

import android.os.Parcel
import android.os.Parcelable

data class CidColor(val color: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
    }

    /**
     * Reads back the single int that writeToParcel writes, so both methods must keep the same
     * field order and count.
     */
    companion object CREATOR : Parcelable.Creator<CidColor> {
        override fun createFromParcel(parcel: Parcel): CidColor =
            CidColor(parcel.readInt())
        override fun newArray(size: Int): Array<CidColor?> = arrayOfNulls(size)
    }
}
