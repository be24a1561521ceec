/*
 * Subtitle choices that can be sent through an Android Parcel, each with a fixed type string
 * naming its variant. The two singletons write one placeholder int, and the two data classes write
 * their single int payload. Each Creator reads exactly one int back, so writer and reader stay in
 * step.
 */
package me.sync.callerid.sdk

import android.os.Parcel
import android.os.Parcelable

public sealed class SubtitleText private constructor(public val type: String) : Parcelable {
    public object Default : SubtitleText("Default") {
        @JvmField public val CREATOR: Parcelable.Creator<Default> = Creator()

        override fun describeContents(): Int = 0
        /**
         * Writes a placeholder 1 so the parcel holds the one int that the Creator consumes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) { parcel.writeInt(1) }

        public class Creator : Parcelable.Creator<Default> {
            override fun createFromParcel(parcel: Parcel): Default {
                // Reads and discards the placeholder, then returns the singleton, so no new
                // instance is built.
                return Default.also { parcel.readInt() }
            }
            override fun newArray(size: Int): Array<Default?> = arrayOfNulls(size)
        }
    }

    public object EarnFreeReward : SubtitleText("EarnFreeReward") {
        @JvmField public val CREATOR: Parcelable.Creator<EarnFreeReward> = Creator()

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) { parcel.writeInt(1) }

        public class Creator : Parcelable.Creator<EarnFreeReward> {
            override fun createFromParcel(parcel: Parcel): EarnFreeReward {
                return EarnFreeReward.also { parcel.readInt() }
            }
            override fun newArray(size: Int): Array<EarnFreeReward?> = arrayOfNulls(size)
        }
    }

    public data class EarnNumberOfCoins(val numberOfCoins: Int) : SubtitleText("EarnNumberOfCoins") {
        public companion object {
            @JvmField public val CREATOR: Parcelable.Creator<EarnNumberOfCoins> = Creator()
        }

        override fun describeContents(): Int = 0
        /**
         * The coin count is the whole payload: 50 is written as one int and read back as
         * EarnNumberOfCoins(50).
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) { parcel.writeInt(numberOfCoins) }

        public class Creator : Parcelable.Creator<EarnNumberOfCoins> {
            override fun createFromParcel(parcel: Parcel): EarnNumberOfCoins {
                return EarnNumberOfCoins(parcel.readInt())
            }
            override fun newArray(size: Int): Array<EarnNumberOfCoins?> = arrayOfNulls(size)
        }
    }

    public data class Custom(val subtitleResId: Int) : SubtitleText("Custom") {
        public companion object {
            @JvmField public val CREATOR: Parcelable.Creator<Custom> = Creator()
        }

        override fun describeContents(): Int = 0
        /**
         * Only the resource id is stored, and data-class equality compares just that id, so the
         * rebuilt Custom equals the original.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) { parcel.writeInt(this.subtitleResId) }

        public class Creator : Parcelable.Creator<Custom> {
            override fun createFromParcel(parcel: Parcel): Custom {
                return Custom(parcel.readInt())
            }
            override fun newArray(size: Int): Array<Custom?> = arrayOfNulls(size)
        }
    }
}
