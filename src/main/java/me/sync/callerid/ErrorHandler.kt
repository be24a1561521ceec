/*
 * On a flow error, ignores the exception and launches the owner's retry in the owner's scope.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ErrorHandler(private val owner: ErrorOwner) {
  operator fun invoke(collector: FlowCollector<*>, e: Throwable) {
    owner.scope.launch {
      owner.retryAfterError()
    }
  }
}
