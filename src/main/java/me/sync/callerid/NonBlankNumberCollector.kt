/*
 * Drops call info whose phone is null and forwards the rest to the wrapped collector unchanged.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class NonBlankNumberCollector(
  private val collector: FlowCollector<CallNotificationInfo>,
) : FlowCollector<CallNotificationInfo> {
  override suspend fun emit(value: CallNotificationInfo) {
    if (value.phone != null) collector.emit(value)
  }
}
