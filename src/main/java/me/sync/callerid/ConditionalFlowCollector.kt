/*
 * Acts as a suspend function that takes a collector and a Unit trigger. When the repository
 * settings are enabled, it emits everything from a flow built around RefreshContactsCoroutine, and
 * errors caught there are passed to CatchFlowCollector. Otherwise it emits nothing and completes.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

internal class ConditionalFlowCollector(
    private val repository: CidRepository,
) : suspend (FlowCollector<Any?>, Unit) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Any?>,
        next: Unit,
    ) {
        // The setting is read on each invocation, so every new trigger checks it again.
        val source = if (repository.settings.isEnabled) {
            flow<Any?>(RefreshContactsCoroutine(repository)).catch { CatchFlowCollector(it) }
        } else {
            emptyFlow<Any?>()
        }
        collector.emitAll(source)
    }
}
