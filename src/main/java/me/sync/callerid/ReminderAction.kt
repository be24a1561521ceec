package me.sync.callerid

import org.threeten.bp.Instant

class ReminderAction(private val host: AfterCallParams): (Reminder) -> Unit {
    override fun invoke(reminder: Reminder) {
        when (reminder.type) {
            Reminder.Type.SET -> {
                // The reminder time is an absolute epoch second, computed from now plus the
                // requested delay.
                val rt = Instant.now().plusSeconds(reminder.seconds)
                val callback = SetReminderCallback(rt.epochSecond, host)
                host.post(callback)
            }
            Reminder.Type.CANCEL -> {
                // Cancel is skipped silently when no reminder callback exists.
                host.reminderCallback?.submit(CancelReminderCallback(host))
            }
        }
    }
}
