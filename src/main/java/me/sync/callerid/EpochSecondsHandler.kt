/*
 * Wraps a reminder time in epoch seconds into a SetReminderCallback and hands it to
 * target.runIfPermitted.
 */
package me.sync.callerid

internal class EpochSecondsHandler(
    private val target: AfterCallParams,
) : (Long) -> Unit {

    override fun invoke(reminderEpochSeconds: Long) {
        val callback = SetReminderCallback(reminderEpochSeconds, target)
        target.runIfPermitted(callback)
    }
}
