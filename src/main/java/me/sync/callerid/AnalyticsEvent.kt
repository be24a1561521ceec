/*
 * Analytics events that can be written to and read from Android Parcels. The three screen events
 * are singletons: each writes a single int and, when read, consumes that int and returns the same
 * object, so identity comparisons still hold after unparceling. CustomEvent writes only its
 * possibly null name, and its creator builds a new instance from that string.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

sealed class AnalyticsEvent : Parcelable {
    object ScreenShown : AnalyticsEvent() {
        @JvmField
        val CREATOR: Parcelable.Creator<ScreenShown> = object : Parcelable.Creator<ScreenShown> {
            // Reads the int that writeToParcel wrote so the parcel position stays in step, then
            // returns the singleton rather than a new instance.
            override fun createFromParcel(parcel: Parcel): ScreenShown = ScreenShown.apply {
                parcel.readInt()
            }

            override fun newArray(size: Int): Array<ScreenShown?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // A placeholder value: reading only skips it and never checks it.
            out.writeInt(1)
        }
    }

    object ScreenDismissed : AnalyticsEvent() {
        @JvmField
        val CREATOR: Parcelable.Creator<ScreenDismissed> = object : Parcelable.Creator<ScreenDismissed> {
            override fun createFromParcel(parcel: Parcel): ScreenDismissed = ScreenDismissed.apply {
                parcel.readInt()
            }

            override fun newArray(size: Int): Array<ScreenDismissed?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    object ScreenClosed : AnalyticsEvent() {
        @JvmField
        val CREATOR: Parcelable.Creator<ScreenClosed> = object : Parcelable.Creator<ScreenClosed> {
            override fun createFromParcel(parcel: Parcel): ScreenClosed = ScreenClosed.apply {
                parcel.readInt()
            }

            override fun newArray(size: Int): Array<ScreenClosed?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * equals and hashCode come from the data class, so two events with the same name, including
     * two null names, are equal.
     */
    data class CustomEvent(val eventName: String?) : AnalyticsEvent() {
        /**
         * Reports the kind as Custom rather than as the class name CustomEvent.
         */
        override fun toString(): String = "Custom(eventName=$eventName)"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(eventName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomEvent> = object : Parcelable.Creator<CustomEvent> {
                // readString may give null, which matches the nullable eventName that
                // writeToParcel wrote.
                override fun createFromParcel(parcel: Parcel): CustomEvent = CustomEvent(
                    eventName = parcel.readString()
                )

                override fun newArray(size: Int): Array<CustomEvent?> = arrayOfNulls(size)
            }
        }
    }
}
