/*
 * Resolves a contact's current content URI from a contact ID and lookup key. It tries the ID
 * first, falls back to the key alone, and turns any failure into null.
 */
package me.sync.callerid

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

object ContactLookup {

    @JvmStatic
    fun lookupContactUri(context: Context, lookupKey: String?, contactId: String?): Uri? {
        try {
            // First, try to find contact by ID
            if (!contactId.isNullOrBlank()) {
                // The ID is combined with the key, which may be null. A non-numeric ID makes
                // toLong throw, and the catch then returns null without trying the key fallback.
                val lookupUriWithId = ContactsContract.Contacts.getLookupUri(
                    contactId.toLong(),
                    lookupKey
                )
                val contactUriByIdLookup = ContactsContract.Contacts.lookupContact(
                    context.contentResolver,
                    lookupUriWithId
                )

                if (contactUriByIdLookup != null) {
                    return contactUriByIdLookup
                }
            }

            // Fallback to lookupKey
            val lookupUri = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey
            )
            // The two-argument overload queries the resolver to expand the key-only URI. A null
            // result means no match, so execution falls through to return null.
            val lookupUriFromKey = ContactsContract.Contacts.getLookupUri(
                context.contentResolver, lookupUri
            )

            if (lookupUriFromKey != null) {
                return ContactsContract.Contacts.lookupContact(
                    context.contentResolver, lookupUriFromKey
                )
            }
        } catch (e: Exception) {
            // Any lookup failure results in null
        }
        // Reached when neither the ID nor the key resolves, or when any step throws.
        return null
    }
}
