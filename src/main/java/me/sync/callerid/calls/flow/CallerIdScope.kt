/*
 * Provides a closeable coroutine scope running on the SDK main dispatcher under a SupervisorJob,
 * with CallerIdExceptionHandler receiving uncaught failures. Closing cancels the job, so running
 * children stop and later launches start cancelled.
 */
package me.sync.callerid.calls.flow

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

class CallerIdScope private constructor(dispatchers: SdkDispatchers) : CoroutineScope, Closeable {
    companion object {

        fun create(): CallerIdScope {
            return CallerIdScope(SdkDispatchers.instance)
        }

        internal fun create(dispatchers: SdkDispatchers): CallerIdScope {
            return CallerIdScope(dispatchers)
        }
    }

    @Synchronized
    private fun destroy() {
        coroutineContext.cancelChildren()
        coroutineContext.cancel()
        parentJob.cancel()
    }

    /**
     * Must stay declared above the init block: initializers run in order, so moving it below would
     * leave it null when the context is built.
     */
    private val parentJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
    init {
        coroutineContext = synchronized(this) {
            val exceptionHandler = CallerIdExceptionHandler(CoroutineExceptionHandler)
            parentJob + dispatchers.main + exceptionHandler
        }
    }

    override fun close() {
        destroy()
    }
}
