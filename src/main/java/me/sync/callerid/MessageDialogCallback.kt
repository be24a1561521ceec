package me.sync.callerid

import android.app.Dialog
import kotlin.jvm.functions.Function2

/**
 * Adapts a two-argument dialog callback to DialogPresenter, forwarding each message with the
 * stored listener; the dialog itself is ignored.
 */
class MessageDialogCallback(
    private val handler: DialogPresenter,
    private val listener: DialogListener
) : Function2<Dialog, DialogMessage, Unit> {
    override fun invoke(dialog: Dialog, message: DialogMessage) {
        handler.handle(listener, message)
    }
}
