/*
 * Suspending action that records an incoming call. On the IO context it saves the phone number and
 * SIM subscription id through CallStateManager, with a fresh UUID and type INCOMING.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

internal class SaveIncomingCallLambda(
    private val repository: CallStateManager,
    private val phoneNumber: String,
    private val simId: Int?
) {
    suspend operator fun invoke() {
        withIoContext {
            repository.saveCallInfo(
                uuid = ErrorLogger.newUuid(),
                phoneNumber = phoneNumber,
                callType = CallType2.INCOMING,
                subscriptionId = simId,
            )
        }
    }
}
