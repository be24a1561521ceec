/*
 * Function object that forwards the chosen reminder option to an event handler and ignores the
 * dialog it came from.
 */
package me.sync.callerid

import android.app.Dialog

class ReminderDialogCallback(
    reminderEventHandler: EventHandler
) : (Dialog, ReminderOption) -> Unit {

    private val reminderHandler: EventHandler = reminderEventHandler

    override fun invoke(dialog: Dialog, reminder: ReminderOption) {
        reminderHandler.handle(reminder)
    }
}
