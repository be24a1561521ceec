/*
 * Holds whether the device is connected, plus optional network details, and passes both through
 * Android Parcels. Reading and writing must use the same order: the connected flag, then a
 * presence flag, then the NetworkInfo body only when it is present.
 */
package me.sync.admob.common.flow

import android.os.Parcel
import android.os.Parcelable

data class Connectivity(val isConnected: Boolean, val networkInfo: NetworkInfo? = null) :
    Parcelable {

    private constructor(parcel: Parcel) : this(isConnected = parcel.readInt() != 0,
        networkInfo = if (parcel.readInt() == 0) {
            null
        } else {
            NetworkInfo.CREATOR.createFromParcel(parcel)
        })

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(if (isConnected) 1 else 0)
            if (networkInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                networkInfo.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Connectivity> {
        override fun createFromParcel(parcel: Parcel): Connectivity {
            return Connectivity(parcel)
        }

        override fun newArray(size: Int): Array<Connectivity?> {
            return arrayOfNulls(size)
        }
    }
}
