package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType

internal class AfterCallOpenAction(
    private val controller: AfterCallController,
    private val number: String,
    private val callInfo: CallInfo,
    private val timestamp: Long,
    private val source: CallSource
) : () -> Unit {

    override fun invoke() {
        Debug.Log.v(TAG, "showAfterCallView: afterAdsPrefetch: openAfterCallActivity")
        // Clears every pending callback and message on the controller handler, not only ones
        // posted for this call.
        controller.handler.removeCallbacksAndMessages(null)
        val intent = controller.intentProvider.getAfterCallIntent(number, callInfo, timestamp, source)
        val openResult = controller.intentProvider.openAfterCallActivity(intent)
        // The event is sent whether or not the activity opened.
        controller.eventBus.send(CidEvent(false, CidEventType.AfterCall))
        // A null open result skips the fallback view; a non-null result also shows the after-call
        // view with the same call details.
        if (openResult != null) {
            controller.showAfterCallView(number, callInfo, timestamp, source)
        }
    }

    private companion object {
        private const val TAG = "AfterCallController"
    }
}
