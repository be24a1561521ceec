/*
 * Emits a single Unit into the wrapped collector on each emit call.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class UnitEmitter(private val collector: FlowCollector<Unit>) {
  suspend fun emit() {
    collector.emit(Unit)
  }
}
