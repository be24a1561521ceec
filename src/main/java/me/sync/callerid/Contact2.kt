/*
 * Holds one caller-ID contact record (names and suggested names, spam signals, location,
 * address-book link and lists of phones, emails, addresses and URLs) and makes it Parcelable so it
 * can be passed through an Android Parcel. writeToParcel writes the fields in one fixed order and
 * CREATOR.createFromParcel reads them back in exactly that order, so any change to one side must
 * be mirrored in the other. Two secondary constructors fill the rest with empty strings, empty
 * lists, false and null.
 */
package me.sync.callerid

import android.os.Parcel
import android.os.Parcelable

/**
 * Contact and Contact2 name the same class, so either name can be used.
 */
typealias Contact = Contact2

/**
 * Being a data class, equals, hashCode and copy cover all 21 constructor properties, including the
 * four lists.
 */
data class Contact2(
    val uuid: String,
    val name: String,
    val suggestName: String,
    val thumbnailUrl: String,
    val jobTitle: String,
    val suggestJobTitle: String,
    val company: String,
    val suggestCompany: String,
    val isBigSpammer: Boolean,
    val spamReportCount: Int,
    val attrSpammer: Boolean,
    val extendedData: String,
    val geospace: Geospace,
    val existInAddressBook: Boolean,
    val addressBookContactLookupKey: String?,
    val isDeleted: Boolean,
    val phones: List<String>,
    val emails: List<String>,
    val addresses: List<String>,
    val urls: List<String>,
    val serverId: String?
) : Parcelable {

    // Contact without suggestions or extended data that is not in the address book
    constructor(
        uuid: String,
        name: String,
        suggestName: String,
        thumbnailUrl: String,
        jobTitle: String,
        company: String,
        isBigSpammer: Boolean,
        spamReportCount: Int,
        attrSpammer: Boolean,
        geospace: Geospace,
        addressBookContactLookupKey: String? = null,
        phones: List<String>
    ) : this(
        uuid,
        name,
        suggestName,
        thumbnailUrl,
        jobTitle,
        "",
        company,
        "",
        isBigSpammer,
        spamReportCount,
        attrSpammer,
        "",
        geospace,
        false,
        addressBookContactLookupKey,
        false,
        phones,
        emptyList(),
        emptyList(),
        emptyList(),
        null
    )

    // Empty contact: no name, phones or spam data
    constructor() : this("", "", "", "", "", "", "", "", false, 0, false, "", Geospace(null, null), false, null, false,
        emptyList(), emptyList(), emptyList(), emptyList(), null)

    /**
     * Zero tells Android the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * flags is ignored; every field is written unconditionally.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(name)
        dest.writeString(suggestName)
        dest.writeString(thumbnailUrl)
        dest.writeString(jobTitle)
        dest.writeString(suggestJobTitle)
        dest.writeString(company)
        dest.writeString(suggestCompany)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        dest.writeInt(if (isBigSpammer) 1 else 0)
        dest.writeInt(spamReportCount)
        dest.writeInt(if (attrSpammer) 1 else 0)
        dest.writeString(extendedData)
        // Geospace is flattened into two strings, country then region, but it is read back through
        // Geospace.CREATOR, so these writes must match what that creator reads.
        dest.writeString(geospace.country)
        dest.writeString(geospace.region)
        dest.writeInt(if (existInAddressBook) 1 else 0)
        // This may be null; writeString records the null and readString returns it.
        dest.writeString(addressBookContactLookupKey)
        dest.writeInt(if (isDeleted) 1 else 0)

        // Each list is written with its size first, and createStringArrayList rebuilds it as an
        // ArrayList.
        dest.writeStringList(phones)
        dest.writeStringList(emails)
        dest.writeStringList(addresses)
        dest.writeStringList(urls)
        dest.writeString(serverId)
    }

    /**
     * Overridden so the printed label is Contact rather than Contact2.
     */
    override fun toString(): String =
        "Contact(uuid=$uuid, name=$name, suggestName=$suggestName, thumbnailUrl=$thumbnailUrl, " +
            "jobTitle=$jobTitle, suggestJobTitle=$suggestJobTitle, company=$company, " +
            "suggestCompany=$suggestCompany, isBigSpammer=$isBigSpammer, spamReportCount=$spamReportCount, " +
            "attrSpammer=$attrSpammer, extendedData=$extendedData, geospace=$geospace, " +
            "existInAddressBook=$existInAddressBook, addressBookContactLookupKey=$addressBookContactLookupKey, " +
            "isDeleted=$isDeleted, phones=$phones, emails=$emails, addresses=$addresses, urls=$urls, " +
            "serverId=$serverId)"

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Contact2> = object : Parcelable.Creator<Contact2> {

            // Non-null slots use !!, so a null read in any of them throws a NullPointerException;
            // the empty constructor writes empty strings, so it still round-trips.
            override fun createFromParcel(src: Parcel): Contact2 {
                return Contact2(
                    src.readString()!!,
                    src.readString()!!,
                    src.readString()!!,
                    src.readString()!!,
                    src.readString()!!,
                    src.readString()!!,
                    src.readString()!!,
                    src.readString()!!,
                    src.readInt() != 0,
                    src.readInt(),
                    src.readInt() != 0,
                    src.readString()!!,
                    Geospace.CREATOR.createFromParcel(src),
                    src.readInt() != 0,
                    src.readString(),
                    src.readInt() != 0,
                    src.createStringArrayList()!!,
                    src.createStringArrayList()!!,
                    src.createStringArrayList()!!,
                    src.createStringArrayList()!!,
                    src.readString()
                )
            }

            // Returns an array of the requested size with every element null.
            override fun newArray(size: Int): Array<Contact2?> = arrayOfNulls(size)
        }
    }
}
