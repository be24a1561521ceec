/*
 * Maps device contacts to simple contacts in parallel batches on one shared fixed-size thread
 * pool, which is also exposed as a coroutine dispatcher.
 */
package me.sync.callerid

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.asCoroutineDispatcher
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.parallelizeChunked
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.contacts.base.model.SimpleDeviceContact

@Singleton
class ContactScheduler @Inject constructor(
    internal val deviceContactsMapper: PhoneContactMapper,
) {

    private val executorLazy: Lazy<ExecutorService> = lazy {
        val processorsCount = Runtime.getRuntime().availableProcessors()
        Debug.Log.v("CONTACTS", "contactComputationScheduler: cores = $processorsCount")
        // The pool has one thread more than the core count: with 8 cores it has 9 threads.
        val executor = Executors.newFixedThreadPool(processorsCount + 1)
        executor
    }

    val executor: ExecutorService
        get() = executorLazy.value

    /**
     * Reading executor here forces the lazy pool during construction, so the pool is created
     * together with this singleton.
     */
    val dispatcher = executor.asCoroutineDispatcher()
    val batchSize: Int = 200

    /**
     * Maps the contacts in batches of batchSize on the executor; contacts without a usable phone
     * are left out. The order of the input is kept.
     */
    suspend fun mapContacts(contacts: List<DeviceContact>): List<SimpleDeviceContact> =
        parallelizeChunked(contacts, batchSize, executor) { chunk ->
            chunk.mapNotNull(deviceContactsMapper::toSimpleContact)
        }
}
