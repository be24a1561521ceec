/*
 * Holds the icon resource and delay for a setup layout's close button and makes it Parcelable.
 * Each nullable field is written as a flag int and, when present, its value. createFromParcel
 * reads the fields back in the same order, icon first and then delay.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

import me.sync.sdkcallerid.R

/**
 * delayTime is 5 unless a caller passes another value, and it may be null.
 */
data class SetupLayoutCloseButtonConfig(
    val iconResId: Int? = null,
    val delayTime: Int? = 5
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (iconResId == null) out.writeInt(0)
        else ParcelUtils.writeNullableInt(out, 1, iconResId)

        if (delayTime == null) out.writeInt(0)
        else ParcelUtils.writeNullableInt(out, 1, delayTime)
    }

    /**
     * The parcel carries only ints and no file descriptors, so no special content flags are
     * reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    class ConfigCreator : Parcelable.Creator<SetupLayoutCloseButtonConfig> {
        override fun createFromParcel(parcel: Parcel): SetupLayoutCloseButtonConfig {
            // A 0 flag means null and no value int follows. Any other flag means the next int is
            // the value, so the order of reads must match writeToParcel.
            val iconResId = if (parcel.readInt() == 0) null
            else parcel.readInt()

            val delayTime = if (parcel.readInt() == 0) null
            else parcel.readInt()

            return SetupLayoutCloseButtonConfig(iconResId, delayTime)
        }

        override fun newArray(size: Int): Array<SetupLayoutCloseButtonConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SetupLayoutCloseButtonConfig> = ConfigCreator()

        /**
         * The default takes its icon from the back drawable and its delay from the builder's own
         * default.
         */
        @JvmField
        val DEFAULT = SetupLayoutCloseButtonConfigBuilder().let { builder ->
            builder.iconResId = R.drawable.cid_ic_back
            SetupLayoutCloseButtonConfig(builder.iconResId, builder.delayTime)
        }
    }
}
