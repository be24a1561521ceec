/*
 * Builds a contacts phone-lookup URI by appending the URL-encoded number to the filter URI.
 */
package me.sync.callerid

import android.net.Uri
import android.provider.ContactsContract

internal object PhoneLookupUri {
    fun lookupUri(phoneNumber: String): Uri {
        return Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber)
        )
    }
}
