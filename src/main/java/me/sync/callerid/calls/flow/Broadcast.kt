/*
 * Holds one received broadcast's result code, result data and intent.
 */
package me.sync.callerid.calls.flow

import android.content.Intent

data class Broadcast(
    val resultCode: Int,
    val resultData: String?,
    val intent: Intent?
)
