/*
 * A dialog callback that ignores the dialog and passes the message, with the stored SmsReceiver,
 * to handleResult.
 */
package me.sync.callerid

import android.app.Dialog

class MessageDialogCallback(
    private val handler: ResultHandler,
    private val listener: SmsReceiver
) : Function2<Dialog, DialogMessage, Unit> {
    override fun invoke(dialog: Dialog, message: DialogMessage) {
        handler.handleResult(listener, message)
    }
}
