/*
 * Turns any error into a single false emission and ignores the throwable.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class FlowErrorHandler {

    suspend fun handle(collector: FlowCollector<Boolean>, e: Throwable) = collector.emit(false)

}
