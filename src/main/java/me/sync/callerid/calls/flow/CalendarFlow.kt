/*
 * Builds a Unit flow by passing the calendar provider's content URI to ContentFlow.create.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.provider.CalendarContract
import kotlinx.coroutines.flow.Flow

object CalendarFlow {
    fun create(context: Context): Flow<Unit> {
        val pathUri = CalendarContract.CONTENT_URI
        return ContentFlow.create(context, pathUri)
    }
}
