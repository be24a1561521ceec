/*
 * Ignores the given flow collector and reloads the repository's device contact cache.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class RefreshContactsCoroutine(val holder: CidRepository) : suspend (FlowCollector<*>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<*>) {
        holder.deviceContactRepository.reloadCache()
    }
}
