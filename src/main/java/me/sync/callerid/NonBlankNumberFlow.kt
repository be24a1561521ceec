/*
 * Applies the null-phone filter of NonBlankNumberCollector to a source flow, wrapping each
 * collector passed to collect.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonBlankNumberFlow(
  private val source: Flow<CallNotificationInfo>,
) : Flow<CallNotificationInfo> {
  override suspend fun collect(collector: FlowCollector<CallNotificationInfo>) {
    source.collect(NonBlankNumberCollector(collector))
  }
}
