/*
 * Passes a status bar notification downstream only when at least one phone line reports a call
 * state other than idle; without a phoneStateMonitor the notification is dropped.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.FlowCollector

class CallStateCollector(
  private val collector: FlowCollector<StatusBarNotification>,
  private val delegate: CidNotificationListenerDelegate,
) : FlowCollector<StatusBarNotification> {
  override suspend fun emit(value: StatusBarNotification) {
    val notification = value
    val manager = delegate.phoneStateMonitor ?: return
    val states: List<CallStateChange> = try {
      // Per-SIM trackers are used when present, skipping any without a TelephonyManager; otherwise
      // the single manager's state is read with slot -1.
      if (manager.activeTrackers.isNotEmpty()) {
        manager.activeTrackers.mapNotNull { tracker ->
          tracker.telephonyManager?.let { CallStateChange(it.callState, tracker.simSlot, null) }
        }
      } else {
        listOf(CallStateChange(manager.telephonyManager.callState, -1, null))
      }
      }catch (throwable: Throwable) {
      DialogViewUtils.logError(throwable)
      emptyList()
    }
    // Forward the notification only while some tracked line is not idle.
    if (states.any { it.state != TelephonyManager.CALL_STATE_IDLE }) {
      collector.emit(notification)
    }
  }
}
