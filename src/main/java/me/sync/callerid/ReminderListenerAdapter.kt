package me.sync.callerid

/**
 * Adapts a function to [EventHandler].
 */
internal class ReminderListenerAdapter(
    private val handler: (ReminderOption) -> Unit
) : EventHandler {

    /**
     * Every reminder goes straight to handler without filtering.
     */
    override fun handle(reminder: ReminderOption) {
        handler(reminder)
    }
}
