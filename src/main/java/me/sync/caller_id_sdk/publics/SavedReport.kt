/*
 * Parcelable snapshot of a phone number, an optional spam flag and an optional suggested name,
 * buildable from a SuggestedNameEntity. writeToParcel and createFromParcel must handle the fields
 * in the same order: number, flag, name.
 */
package me.sync.caller_id_sdk.publics

import android.os.Parcel
import android.os.Parcelable
import me.sync.callerid.SuggestedNameEntity

/**
 * Local model, which reflects data, that we saved after report is created/updated.
 */
class SavedReport(
    val phoneNumber: String,
    val isSuggestedAsSpammer: Boolean?,
    val suggestedName: String?,
) : Parcelable {
    constructor(entity: SuggestedNameEntity) : this(
        phoneNumber = entity.normalizedPhoneNumber,
        isSuggestedAsSpammer = entity.suggestedAsSpammer,
        suggestedName = entity.suggestedName,
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        // The inner writeInt(1) runs before the outer writeInt gets its argument, so null is
        // written as 0, true as 1 then 1, and false as 1 then 0.
        parcel.writeInt(
            with(isSuggestedAsSpammer) {
                when (this) {
                    null -> 0
                    else -> {
                        parcel.writeInt(1)
                        if (this) 1 else 0
                    }
                }
            }
        )
        parcel.writeString(suggestedName)
    }

    companion object CREATOR : Parcelable.Creator<SavedReport> {
        override fun createFromParcel(parcel: Parcel): SavedReport {
            // Reads that layout back: a leading 0 means null, otherwise the next int is the flag;
            // a null phone number throws.
            return SavedReport(
                phoneNumber = parcel.readString()!!,
                isSuggestedAsSpammer = when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                suggestedName = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<SavedReport?> {
            return arrayOfNulls(size)
        }
    }
}
