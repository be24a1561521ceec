/*
 * Marks one incoming call as blocked in the tracker, then has the blocker block its number with a
 * reject step that ends the call; onBlocked runs only on success.
 */
package me.sync.callerid

class CallBlockTask(
    private val owner: CidNotificationListenerDelegate,
    private val callInfo: CallNotificationInfo,
    private val onBlocked: () -> Unit,
) {
    suspend fun run() {
        owner.tracker.setBlocked(callInfo)
        val isBlocked = owner.blocker.block(
            callInfo.phone.orEmpty(),
            false,
            reject = {
                var isEnded = owner.telephonyHelper.endCall()
                owner.logV("onBlock: isInterrupted: $isEnded")

                if (!isEnded) {
                    // If the telephony helper fails to end the call, ending it through the owner
                    // with this call's info is tried next.
                    isEnded = owner.endCall(callInfo)
                    owner.logV("onBlock: endCallByAction: isInterrupted: $isEnded")
                }
                isEnded
            },
            ifNotRejected = {},
            answer = {},
        )
        if (isBlocked) {
            onBlocked()
        }
        owner.logV("onBlock: isBlocked:$isBlocked")
    }
}
