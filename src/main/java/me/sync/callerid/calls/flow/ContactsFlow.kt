/*
 * Returns the Unit flow that ContentFlow.create builds for ContactsContract.Contacts.CONTENT_URI,
 * using the caller's context.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.provider.ContactsContract
import kotlinx.coroutines.flow.Flow

object ContactsFlow {

    fun create(context: Context): Flow<Unit> =
        ContentFlow.create(context, ContactsContract.Contacts.CONTENT_URI)
}
