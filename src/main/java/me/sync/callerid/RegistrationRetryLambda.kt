/*
 * Runs the manager's performRegister as a suspend block and returns its RegisterResult unchanged.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.sdk.result.RegisterResult

class RegistrationRetryLambda(
    private val manager: CallerIdManagerImpl,
) : suspend CoroutineScope.() -> RegisterResult {

    override suspend fun invoke(scope: CoroutineScope): RegisterResult =
        manager.performRegister()
}
