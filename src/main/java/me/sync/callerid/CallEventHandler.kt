/*
 * Maps an ActiveCallEvent to a call state, lets the delegate's call listener react to finished
 * calls, then publishes the state to activeStateFlow. The lock is taken on the delegate, the
 * receiver inside with, for the whole body, so events are handled one at a time.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.update
import me.sync.admob.sdk.ActiveCallEvent

class CallEventHandler(
    private val delegate: CidNotificationListenerDelegate,
) {
  suspend operator fun invoke(event: ActiveCallEvent): Unit = with(delegate) {
    synchronized(this) {
      logV("onCallEvent: $event")

      // Incoming, answered and outgoing events all become Active with the event's number; only a
      // finished call becomes Idle.
      val callState: CidNotificationListenerDelegate.CallState = when (event) {
        is ActiveCallEvent.OnIncomingCall -> CidNotificationListenerDelegate.CallState.Active(
          event.phoneNumber
        )

        is ActiveCallEvent.OnIncomingCallAnswered -> CidNotificationListenerDelegate.CallState.Active(
          event.phoneNumber
        )

        is ActiveCallEvent.OnOutgoingCall -> CidNotificationListenerDelegate.CallState.Active(
          event.phoneNumber
        )

        is ActiveCallEvent.OnPhoneCallFinished -> CidNotificationListenerDelegate.CallState.Idle
      }

      // SDK: call finished callback
      val nl = callListener
      // The finished-call callback runs only if the listener doesn't set handleCallFinished.
      val sdkFinishedHandled = nl?.handleCallFinished ?: false
      if (event is ActiveCallEvent.OnPhoneCallFinished && !sdkFinishedHandled) {
        // The third argument is the negation of isIncomingCall, so an outgoing call passes true;
        // with no listener the result is false.
        val sdkResult = callListener?.onCallFinished(
          event.phoneNumber,
          null,
          !event.isIncomingCall,
          true,
        ) ?: false
        logV("onCallEvent: onCallFinished: handled= $sdkResult")
      }

      logV("onCallState: $callState")
      activeStateFlow.update { callState }
    }
  }
}
