package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType

internal class AfterCallOpenAction(
    private val controller: AfterCallControllerImpl,
    private val number: String,
    private val callType: CallHistoryType,
    private val timestamp: Long,
    private val source: CallSource?
) : () -> Unit {

    override fun invoke() {
        Debug.Log.v(TAG, "showAfterCallView: afterAdsPrefetch: openAfterCallActivity")
        // Clears every pending callback and message on the controller handler, not only ones
        // posted for this call.
        controller.mainHandler.removeCallbacksAndMessages(null)
        val intent = controller.activityNavigationManager.getAfterCallIntent(number, callType, timestamp, source)
        val openResult = controller.activityNavigationManager.openAfterCallActivity(intent)
        // The event is sent whether or not the activity opened.
        controller.events.eventsPublisher.publish(CidEvent(false, CidEventType.AfterCall))
        // A null open result skips the fallback; a non-null result also schedules a check that
        // brings the after-call screen back if it did not come to the front.
        if (openResult != null) {
            controller.scheduleAfterCallView(number, callType, timestamp, source)
        }
    }

    private companion object {
        private const val TAG = "AfterCallController"
    }
}
