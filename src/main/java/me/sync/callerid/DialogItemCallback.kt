/*
 * Adapts a ReminderDialogCallback to a plain function type, forwarding the dialog and the chosen
 * option unchanged.
 */
package me.sync.callerid

import android.app.Dialog

internal class DialogItemCallback(
    val callback: ReminderDialogCallback
): (Dialog, ReminderOption) -> Unit {
    override fun invoke(dialog: Dialog, item: ReminderOption) {
        callback.invoke(dialog, item)
    }
}
