/*
 * Forwards this call-screening service's create, destroy and screen-call events to an injected
 * CallScreeningHandler, which answers calls through respondToCall. The handler is injected into
 * deps in onCreate, so nothing may use it earlier.
 */
package me.sync.callerid.sdk

import android.telecom.Call
import android.telecom.CallScreeningService
import javax.inject.Inject
import me.sync.callerid.ActivityHooks
import me.sync.callerid.CallScreeningHandler
import me.sync.callerid.calls.debug.Debug

class CidCallScreeningService: CallScreeningService() {

    companion object {
        const val TAG = "CallScreeningService"
    }

    private val deps = Deps()

    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")

        // Populate the @Inject fields of deps before the delegate is used
        ActivityHooks.dependencies.injector.inject(deps)
        deps.delegate.onCreate()

        super.onCreate()
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        super.onDestroy()
        deps.delegate.onDestroy()

        Debug.ObjectWatcher.watch(this, "CallsAiCallScreeningService")
    }

    override fun onScreenCall(details: Call.Details) {
        // The bound respondToCall reference lets the handler send its own response for these call
        // details.
        deps.delegate.onScreenCall(details, ::respondToCall)
    }

    class Deps {

        /**
         * Lateinit: reading it before injection throws UninitializedPropertyAccessException.
         */
        @Inject
        @Volatile
        internal lateinit var delegate: CallScreeningHandler
    }
}
