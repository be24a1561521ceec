/*
 * Turns changes to content under a URI into a Flow of Unit signals. Each collection builds its own
 * observer, registers it with the application context's content resolver, sends Unit for each
 * change notification, and unregisters it when collection ends. A failed registration cancels the
 * flow.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import me.sync.callerid.calls.debug.Debug

object ContentFlow {

    private fun log(msg: String) {
        if (Debug.Log.isDebug()) Log.d("ContentObservable", msg)
    }

    fun create(
        context: Context,
        uri: Uri,
        notifyForDescendants: Boolean = true,
        deliverSelfNotifications: Boolean = false,
    ): Flow<Unit> = callbackFlow {
        // A null handler means onChange runs directly on the thread that delivers the
        // notification.
        val observer = object : ContentObserver(null) {
            override fun deliverSelfNotifications(): Boolean {
                return deliverSelfNotifications
            }

            override fun onChange(selfChange: Boolean) {
                // trySend never suspends; if the channel buffer is full or closed, the signal is
                // dropped and only logged.
                trySend(Unit).onFailure {
                    log("onChange:error: $it :: $uri")
                }
            }
        }

        val contentResolver = context.applicationContext.contentResolver
        log("registerContentObserver: $uri")

        try {
            contentResolver.registerContentObserver(
                uri,
                notifyForDescendants,
                observer
            )
        } catch (e: Exception) {
            log("registerContentObserver failed: $e")
            cancel(CancellationException("ContentFlow Error", e))
        }

        // Keeps the producer open until the collector cancels; callbackFlow requires it, and this
        // block also runs after the cancel above.
        awaitClose {
            log("unregisterContentObserver:$uri")
            try {
                contentResolver.unregisterContentObserver(observer)
            } catch (t: Throwable) {
                log("unregisterContentObserver failed: $t")
            }
        }
    }
}
