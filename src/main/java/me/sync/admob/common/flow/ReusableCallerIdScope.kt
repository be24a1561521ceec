/*
 * Wraps a CallerIdScope that clear closes and swaps for a fresh one, so the same object keeps
 * serving as a CoroutineScope afterwards.
 */
package me.sync.admob.common.flow

import java.io.Closeable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

class ReusableCallerIdScope private constructor(
    val dispatchers: SdkDispatchers,
) : CoroutineScope, Closeable, ClearableScope {

    private var callerIdScope = CallerIdScope.create(dispatchers)

    /**
     * Read under the same lock as clear, so callers never see a half-swapped scope.
     */
    override val coroutineContext: CoroutineContext
        get() = synchronized(this) { callerIdScope.coroutineContext }

    @Synchronized
    override fun clear() {
        callerIdScope.close()
        callerIdScope = CallerIdScope.create(dispatchers)
    }

    @Synchronized
    override fun close() {
        // Unlike clear, leaves the closed scope in place.
        callerIdScope.close()
    }

    companion object {
        fun create(): ReusableCallerIdScope = ReusableCallerIdScope(SdkDispatchers.instance)
    }
}
