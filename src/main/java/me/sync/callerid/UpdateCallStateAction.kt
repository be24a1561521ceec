package me.sync.callerid

/** Updates the call state in the [delegate] */
class UpdateCallStateAction(
  private val delegate: CidNotificationListenerDelegate,
  private val info: CallNotificationInfo,
  private val state: CallState4,
) {
  /**
   * updateCallState is an extension on info from the delegate's scope.
   */
  suspend operator fun invoke() { with(delegate) { info.updateCallState(state) } }
}
