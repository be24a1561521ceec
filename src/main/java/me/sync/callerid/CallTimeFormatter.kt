/*
 * Builds localized "call was blocked … ago" text from the time between a block and now, choosing a
 * minutes, hours or days form. It also formats a time of day in the default locale's short style.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import me.sync.sdkcallerid.R

class CallTimeFormatter @Inject internal constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Uses the default time zone, so "midnight" is local midnight.
     */
    private fun getCalendarWithMillis(timeMillis: Long) = Calendar.getInstance().also { it.timeInMillis = timeMillis }

    private fun Calendar.toMidnight(): Calendar = apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Under one hour, minutes are floored, so 30 s gives 0 and 59 s gives 0, and both pick the
     * one-minute string. Later the same day, hours are floored, so 90 min gives the one-hour
     * string. Earlier than today, days are counted from local midnight.
     */
    fun getSinceTimeText(timeMillis: Long, currentMillis: Long = System.currentTimeMillis()): String {
        val millisSinceLastBlock = currentMillis - timeMillis
        val startOfToday = getCalendarWithMillis(currentMillis).toMidnight().timeInMillis

        return when {
            millisSinceLastBlock < TimeUnit.HOURS.toMillis(1) -> {
                when (val minutesSinceLastBlock = millisSinceLastBlock / TimeUnit.MINUTES.toMillis(1)) {
                    0L, 1L -> context.getString(R.string.cid_call_was_blocked_one_minute_ago)
                    else -> context.getString(R.string.cid_call_was_blocked_minutes_ago, minutesSinceLastBlock)
                }
            }

            startOfToday < timeMillis -> {
                when (val hoursSinceLastBlock = millisSinceLastBlock / TimeUnit.HOURS.toMillis(1)) {
                    1L -> context.getString(R.string.cid_call_was_blocked_one_hour_ago)
                    else -> context.getString(R.string.cid_call_was_blocked_hours_ago, hoursSinceLastBlock)
                }
            }

            else -> {
                // Adding 1 counts yesterday as one day. Example: at 01:00, a block at 23:00
                // yesterday is 1h before midnight, so 0 + 1 = 1 day. A block 36h before midnight
                // gives 1 + 1 = 2.
                when (val daysSinceLastBlock = 1 + (startOfToday - timeMillis) / TimeUnit.DAYS.toMillis(1)) {
                    1L -> context.getString(R.string.cid_call_was_blocked_one_day_ago)
                    else -> context.getString(R.string.cid_call_was_blocked_days_ago, daysSinceLastBlock)
                }
            }
        }
    }

    /**
     * A new formatter is made on every call, using the default locale.
     */
    fun getTime(date: Date): String {
        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        return timeFormat.format(date)
    }
}
