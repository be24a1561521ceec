package me.sync.callerid

class CallBlockTask(
    private val owner: CallerInfoDependencies,
    private val callInfo: CallNotificationInfo,
    private val onBlocked: () -> Unit,
) {
    suspend fun run() {
        owner.callTracker.track(callInfo)
        val isBlocked = owner.blocker.block(
            callInfo.phone,
            false,
            onInterrupted = {
                var isEnded = owner.callController.endCall()
                owner.log("onBlock: isInterrupted: $isEnded")

                if (!isEnded) {
                    // Falls back to ending the call by action only when the controller fails; the
                    // lambda returns whichever outcome came last.
                    isEnded = owner.endCallByAction(callInfo)
                    owner.log("onBlock: endCallByAction: isInterrupted: $isEnded")
                }
                isEnded
            },
            onSilenced = {},
            onIgnored = {},
        )
        // The callback fires only on a successful block.
        if (isBlocked) {
            onBlocked()
        }
        owner.log("onBlock: isBlocked:$isBlocked")
    }
}
