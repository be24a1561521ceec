package me.sync.callerid

import android.app.Dialog

internal class DialogItemCallback(
    val callback: ReminderDialogCallback
): (Dialog, Reminder2) -> Unit {
    /**
     * Forwards the dialog and the reminder unchanged.
     */
    override fun invoke(dialog: Dialog, item: Reminder2) {
        callback.invoke(dialog, item)
    }
}
