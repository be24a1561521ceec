package me.sync.callerid

import org.threeten.bp.Instant

internal class ReminderAction(private val host: AfterCallParams): (ReminderOption) -> Unit {
    override fun invoke(reminder: ReminderOption) {
        when (reminder.type) {
            ThemeStyle.Simple -> {
                // The reminder time is an absolute epoch second, computed from now plus the
                // requested delay.
                val rt = Instant.now().plusSeconds(reminder.delay)
                val callback = SetReminderCallback(rt.epochSecond, host)
                host.runIfPermitted(callback)
            }
            ThemeStyle.Custom -> {
                // The custom time is picked on the screen; skipped silently when no view is attached.
                host.view?.showState(EpochSecondsHandler(host))
            }
        }
    }
}
