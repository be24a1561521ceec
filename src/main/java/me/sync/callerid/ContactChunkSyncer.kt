/*
 * Turns device contacts into simple contacts by mapping fixed-size batches in separate coroutines
 * on the scheduler's dispatcher.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact

internal class ContactChunkSyncer(
    private val contacts: List<DeviceContact>,
    private val syncer: ContactScheduler,
) {
    /**
     * batchSize must be positive, because chunked throws otherwise. An empty list returns empty
     * without launching anything, and a failure in any batch is rethrown by awaitAll.
     */
    suspend fun sync(scope: CoroutineScope): List<SimpleDeviceContact> {
        // Maps each chunk in parallel, then concatenates the results in order
        return contacts
            .chunked(syncer.batchSize)
            .map { chunk ->
                scope.async(syncer.dispatcher) {
                    syncer.deviceContactsMapper.run {
                        // Contacts that the mapper turns into null are dropped, so the result can
                        // be shorter than the input.
                        chunk.mapNotNull { contact -> toSimpleContact(contact) }
                    }
                }
            }
            .awaitAll()
            .flatten()
    }
}
