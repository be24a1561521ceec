package me.sync.callerid

import android.app.Dialog

internal class DialogItemCallback(
    val callback: ReminderDialogCallback
): (Dialog, Reminder) -> Unit {
    /**
     * Forwards the dialog and the reminder unchanged.
     */
    override fun invoke(dialog: Dialog, item: Reminder) {
        callback.invoke(dialog, item)
    }
}
