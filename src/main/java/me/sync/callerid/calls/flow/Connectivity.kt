/*
 * Holds whether the device counts as online plus optional network details, and flattens both into
 * a Parcel so the value can be passed between components. writeToParcel and CREATOR must agree on
 * one layout: an int for isConnected, then an int presence marker, then the NetworkInfo body only
 * when that marker is nonzero.
 */
package me.sync.callerid.calls.flow

import android.os.Parcel
import android.os.Parcelable

data class Connectivity(
    val isConnected: Boolean,
    val networkInfo: NetworkInfo? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isConnected) 1 else 0)

        // The marker tells the reader whether a NetworkInfo body follows, so a null networkInfo
        // costs one int and reads back as null.
        if (networkInfo != null) {
            parcel.writeInt(1)
            networkInfo.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Connectivity> {
            override fun createFromParcel(parcel: Parcel): Connectivity {
                return Connectivity(
                    parcel.readInt() != 0,
                    parcel.readInt().let {
                        if (it != 0) {
                            // NetworkInfo is read through its parcelize creator, so
                            // NetworkInfo.writeToParcel must write exactly what that creator
                            // reads.
                            kotlinx.parcelize.parcelableCreator<NetworkInfo>().createFromParcel(parcel)
                        } else {
                            null
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Connectivity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
