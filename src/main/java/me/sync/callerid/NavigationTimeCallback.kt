/*
 * Turns a Date into whole epoch seconds and hands them to the callback after logging both forms.
 * For example, 1500 ms becomes 1.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import org.threeten.bp.Instant
import java.util.Date

internal class NavigationTimeCallback(
    val callback: (Long) -> Unit
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        val i = Instant.ofEpochMilli(date.time)
        Debug.Log.v(
            "AfterCallNavigation", "Time: $date : " +
                    "${date.time}:: $i :: ${i.epochSecond}"
        )
        callback.invoke(i.epochSecond)
    }
}
