/*
 * Provides a coroutine scope for SDK work that runs on the main dispatcher under a SupervisorJob,
 * so one failing child does not cancel its siblings. Uncaught exceptions go to a handler built
 * into the same context. Instances come only from the companion create functions, and close
 * cancels the scope's work.
 */
package me.sync.admob.common.flow

import android.util.Log
import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import me.sync.admob.common.Debug

class CallerIdScope private constructor(dispatchers: SdkDispatchers) : CoroutineScope,
    Closeable {

    private val parentJob = SupervisorJob()

    override val coroutineContext: CoroutineContext = synchronized(this) {
        parentJob + dispatchers.main + object :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            // Uncaught errors crash in debug builds and are only logged otherwise.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                if (Debug.isDebug()) {
                    throw exception
                }

                // This is reached only when isDebug returned false, so logging depends on
                // isDebugMode alone.
                if (Debug.isDebug() || Debug.isDebugMode()) {
                    Log.e("Error", "Error", exception)
                    exception.printStackTrace()
                }
            }
        }
    }

    @Synchronized
    private fun destroy() {
        // Children are cancelled first, then the context job itself, so the scope cannot start new
        // work afterwards.
        coroutineContext.cancelChildren()
        coroutineContext.cancel()
        parentJob.cancel()
    }

    override fun close() {
        destroy()
    }

    companion object {

        internal fun create(dispatchers: SdkDispatchers): CallerIdScope {
            return CallerIdScope(dispatchers)
        }

        /**
         * Uses the shared dispatcher instance, while the internal overload lets module code supply
         * its own.
         */
        fun create(): CallerIdScope {
            return CallerIdScope(SdkDispatchers.instance)
        }
    }
}
