/*
 * Looks up caller-id data for a phone number and action trigger through the manager's
 * getCallerIdUseCase, packaged as a suspend block returning a CallerIdResult.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.sdk.result.CallerIdResult

class TriggerActionSecondLambda(
    private val manager: CallerIdManagerImpl,
    private val phoneNumber: String,
    private val trigger: CallerIdActionTrigger,
) : suspend CoroutineScope.() -> CallerIdResult {

    override suspend fun invoke(scope: CoroutineScope): CallerIdResult =
        manager.getCallerIdUseCase.getCallerId(
            phoneNumber,
            trigger,
        )
}
