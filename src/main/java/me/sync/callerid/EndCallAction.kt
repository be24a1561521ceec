/*
 * Ends the current call through the telephony helper first and, only if that reports failure,
 * tries the delegate's endCall for this notification; returns whether either attempt succeeded.
 */
package me.sync.callerid

class EndCallAction(
  private val delegate: CidNotificationListenerDelegate,
  private val info: CallNotificationInfo,
) {
  suspend operator fun invoke(): Boolean {
    var isInterrupted = with(delegate) {
      telephonyHelper.endCall()
    }
    with(delegate) {
      logV("onBlockOrProceed: isInterrupted: $isInterrupted")
    }
    if (!isInterrupted) {
      isInterrupted = with(delegate) { endCall(info) }
      with(delegate) {
          logV("onBlockOrProceed: endCallByAction: isInterrupted: $isInterrupted")
      }
    }
    return isInterrupted
  }
}
