package me.sync.callerid

import android.content.Intent
import me.sync.callerid.sdk.IServiceLifecycle

/**
 * What a call-detecting service hands its work to: its lifecycle, each start command and the calls
 * it is told about.
 */
interface ServiceEventHandler : CallEventListener, IServiceLifecycle {
    fun handleIntent(intent: Intent)
}
