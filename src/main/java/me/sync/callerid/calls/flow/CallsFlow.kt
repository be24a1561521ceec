/*
 * Builds a Unit flow by passing the call log's content URI to ContentFlow.create.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.provider.CallLog
import kotlinx.coroutines.flow.Flow

object CallsFlow {
    fun create(context: Context): Flow<Unit> {
        val pathUri = CallLog.Calls.CONTENT_URI
        return ContentFlow.create(context, pathUri)
    }
}
