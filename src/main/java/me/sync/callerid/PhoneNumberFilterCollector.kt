/*
 * Forwards call info when it has a phone or an sbnPerson; info where both are null is dropped.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class PhoneNumberFilterCollector(
  private val collector: FlowCollector<CallNotificationInfo>,
) : FlowCollector<CallNotificationInfo> {
  override suspend fun emit(value: CallNotificationInfo) {
    with(value) {
      if (phone != null
        || sbnPerson != null
      ) {
        collector.emit(value)
      }
    }
  }
}
