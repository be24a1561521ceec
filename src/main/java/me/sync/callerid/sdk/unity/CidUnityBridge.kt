/*
 * Holds one setup-result listener and a Handler, and relays each result by posting it to the
 * thread that first registered.
 */
package me.sync.callerid.sdk.unity

import android.os.Handler

object CidUnityBridge {

    private var javaMessageHandler: CidUnitySetupResultHandler? = null
    private var unityMainThreadHandler: Handler? = null

    @Suppress("UNUSED")
    fun onSetupResult(setupResult: Int) {
        // The listener is read when the runnable runs, so unregistering in between drops the
        // result.
        runOnUnityThread(Runnable { javaMessageHandler?.onSetupResult(setupResult) })
    }

    @Synchronized
    fun registerMessageHandler(handler: CidUnitySetupResultHandler?) {
        javaMessageHandler = handler

        if (unityMainThreadHandler == null) {
            // Handler() binds to the calling thread's Looper; until this first registration,
            // runOnUnityThread drops every runnable.
            unityMainThreadHandler = Handler()
        }
    }

    @Synchronized
    fun runOnUnityThread(runnable: Runnable?) {
        if (unityMainThreadHandler != null && runnable != null) {
            unityMainThreadHandler?.post(runnable)
        }
    }

    @Synchronized
    fun unregisterMessageHandler() {
        registerMessageHandler(null)
    }
}
