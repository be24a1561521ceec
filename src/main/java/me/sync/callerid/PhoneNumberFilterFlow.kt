/*
 * Filters a CallInfoMappingFlow so that collectors receive only call info that carries a phone or
 * an sbnPerson.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneNumberFilterFlow(
  private val source: CallInfoMappingFlow,
) : Flow<CallNotificationInfo> {
  override suspend fun collect(collector: FlowCollector<CallNotificationInfo>) {
    source.collect(PhoneNumberFilterCollector(collector))
  }
}
