package me.sync.callerid

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

object ContactUris {
    /**
     * The content URI of the contact with this lookup key (and id, when known), or null when no
     * such contact exists anymore.
     */
    fun lookupUri(context: Context, lookupKey: String, contactId: Long?): Uri? {
        val lookupUri = if (contactId != null) {
            ContactsContract.Contacts.getLookupUri(contactId, lookupKey)
        } else {
            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey)
        }
        return ContactsContract.Contacts.lookupContact(context.contentResolver, lookupUri)
    }
}
