/*
 * Parcelable setup config with two nullable fields. Each field is written as a presence int, 0
 * meaning null, and then its value. ConfigCreator reads the fields back in the same order.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

data class CidInterstitialPreloadSetupConfig(
    val enabled: Boolean? = true,
    val retryDelayTime: Int? = 10000,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        if (enabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean is stored as an int, 1 for true and 0 for false.
            out.writeInt(if (enabled) 1 else 0)
        }

        if (retryDelayTime == null) {
            out.writeInt(0)
        } else {
            ParcelUtils.writeNullableInt(out, 1, retryDelayTime)
        }
    }

    class ConfigCreator : Parcelable.Creator<CidInterstitialPreloadSetupConfig> {
        override fun createFromParcel(source: Parcel): CidInterstitialPreloadSetupConfig {

            // The flag is read first, and a second int is read only when it is non-zero. For
            // example, the pair 1,0 gives false, while a lone 0 gives null.
            val enabled = if (source.readInt() == 0) null else source.readInt() != 0
            val retryDelayTime = if (source.readInt() == 0) null else source.readInt()

            return CidInterstitialPreloadSetupConfig(
                enabled = enabled,
                retryDelayTime = retryDelayTime
            )
        }

        override fun newArray(size: Int): Array<CidInterstitialPreloadSetupConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CidInterstitialPreloadSetupConfig> = ConfigCreator()
    }
}
