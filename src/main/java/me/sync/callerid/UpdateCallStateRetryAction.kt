package me.sync.callerid

/** Updates the call state in the [delegate] */
class UpdateCallStateRetryAction(
  private val delegate: CidNotificationListenerDelegate,
  private val info: CallNotificationInfo,
  private val state: CallStateChange,
) {
  /**
   * Same body as UpdateCallStateAction; one update per call, no looping.
   */
  suspend operator fun invoke() { delegate.onCallUpdated(info, state, false) }
}
