package me.sync.callerid

/**
 * Adapts a function to [EventHandler].
 */
internal class ReminderListenerAdapter(
    private val handler: (Reminder2) -> Unit
) : EventHandler {

    /**
     * Every reminder goes straight to handler without filtering.
     */
    override fun handle(reminder: Reminder2) {
        handler(reminder)
    }
}
