package me.sync.callerid

/**
 * Dispatches a message by its type: [DialogMessage.Type.SMS] is passed to [onMessage],
 * [DialogMessage.Type.DIALOG_DISMISS] forwards the receiver's phone number to [messageSink].
 */
internal class MessageRouter(
    private val onMessage: (DialogMessage) -> Unit,
    private val messageSink: CallerIdDialogNavigator,
) : ResultHandler {

    override fun handleResult(receiver: SmsReceiver, message: DialogMessage) {
        // SMS goes to the callback; a dismissal uses only the receiver's phone number and ignores
        // the message body.
        when (message.type) {
            DialogMessage.Type.SMS -> onMessage(message)
            DialogMessage.Type.DIALOG_DISMISS -> messageSink.showMessage(receiver.phoneNumber)
        }
    }
}
