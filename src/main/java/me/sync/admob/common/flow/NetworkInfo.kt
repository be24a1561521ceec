/*
 * Carries integer down and up speeds with a network type, and is Parcelable so it can pass through
 * an Android Parcel.
 */
package me.sync.admob.common.flow

import android.os.Parcel
import android.os.Parcelable

data class NetworkInfo(val downSpeed: Int, val upSpeed: Int, val networkType: NetworkType) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(downSpeed)
        out.writeInt(upSpeed)
        // The type is written by its enum name, so renaming a NetworkType constant breaks reading
        // parcels written under the old name.
        out.writeString(networkType.name)
    }

    class Creator : Parcelable.Creator<NetworkInfo> {
        override fun createFromParcel(parcel: Parcel): NetworkInfo {
            // Reads in the order writeToParcel wrote; valueOf throws on an unknown name.
            return NetworkInfo(parcel.readInt(), parcel.readInt(), NetworkType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<NetworkInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkInfo> = Creator()
    }
}
