/*
 * Emits a single Unit into the collector, whatever throwable is passed, null included.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Any>.CatchFlowCollector(th: Throwable?) = emit(
    Unit)
