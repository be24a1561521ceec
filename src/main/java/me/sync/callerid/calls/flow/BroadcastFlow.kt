/*
 * Turns broadcasts matching an intent filter into a cold Flow of Broadcast values. Each collection
 * registers its own receiver on the application context, emits every received intent with its
 * result code and data, and unregisters when collection ends.
 */
package me.sync.callerid.calls.flow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object BroadcastFlow {

    fun create(
        context: Context,
        intentFilter: IntentFilter,
        permission: String? = null,
    ): Flow<Broadcast> {
        return callbackFlow {
            val tag = intentFilter.getTag()
            val appContext = context.applicationContext
            val broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    log("onReceive:$intent")
                    val broadcast = Broadcast(
                        resultCode = resultCode,
                        resultData = resultData,
                        intent = intent
                    )
                    // onReceive is not a suspend function, so trySend offers the value without
                    // waiting.
                    trySend(broadcast)
                }
            }

            log("registerReceiver: $tag")
            // Above API level TIRAMISU the overload taking RECEIVER_NOT_EXPORTED is used; at or
            // below it, the four-argument overload is used.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(
                    broadcastReceiver,
                    intentFilter,
                    permission,
                    null
                )
            } else {
                appContext.registerReceiver(
                    broadcastReceiver,
                    intentFilter,
                    permission,
                    null,
                    Context.RECEIVER_NOT_EXPORTED,
                )
            }

            awaitClose {
                log("unregisterReceiver:$tag")

                // Any failure while unregistering is caught and logged rather than escaping the
                // close.
                try {
                    appContext.unregisterReceiver(broadcastReceiver)
                } catch (e: Throwable) {
                    log("unregisterReceiver failed: $e")
                }
            }
        }
    }
}
