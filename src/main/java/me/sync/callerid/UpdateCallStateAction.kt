package me.sync.callerid

/** Updates the call state in the [delegate] */
class UpdateCallStateAction(
  private val delegate: CidNotificationListenerDelegate,
  private val info: CallNotificationInfo,
  private val state: CallStateChange,
) {
  /**
   * The delegate takes the new state as an update of the call info, not as a transition to
   * incoming.
   */
  suspend operator fun invoke() { delegate.onCallUpdated(info, state, false) }
}
