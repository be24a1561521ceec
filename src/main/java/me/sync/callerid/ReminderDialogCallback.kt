package me.sync.callerid

import android.app.Dialog

class ReminderDialogCallback(
    reminderEventHandler: EventHandler
) : (Dialog, Reminder2) -> Unit {

    private val reminderHandler: EventHandler = reminderEventHandler

    /**
     * The dialog argument is ignored, and only the reminder is passed on.
     */
    override fun invoke(dialog: Dialog, reminder: Reminder2) {
        reminderHandler.handle(reminder)
    }
}
