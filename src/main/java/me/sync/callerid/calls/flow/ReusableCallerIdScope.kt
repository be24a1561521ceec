package me.sync.callerid.calls.flow

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Scope whose underlying [CallerIdScope] can be replaced by a fresh one via [clear].
 */
class ReusableCallerIdScope private constructor(
    val dispatchers: SdkDispatchers,
) : CoroutineScope, Closeable, ClearableScope {

    /**
     * Replaced only under the instance lock; reads of coroutineContext take the same lock so they
     * never see a half-swapped scope.
     */
    private var callerIdScope: CallerIdScope = CallerIdScope.create(dispatchers)

    override val coroutineContext: CoroutineContext
        get() = synchronized(this) { callerIdScope.coroutineContext }

    // Closes the current scope and replaces it with a new one.
    @Synchronized
    override fun clear() {
        callerIdScope.close()
        callerIdScope = CallerIdScope.create(dispatchers)
    }

    /**
     * Does not create a new scope, so after close the scope stays closed until clear is called.
     */
    @Synchronized
    override fun close() {
        callerIdScope.close()
    }

    companion object {
        fun create(): ReusableCallerIdScope = ReusableCallerIdScope(SdkDispatchers.instance)
    }
}
