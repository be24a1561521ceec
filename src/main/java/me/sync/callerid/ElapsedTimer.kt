/*
 * Timer whose single time field holds a start mark after reset and the timeMs result after done;
 * total reads and restarts in one synchronized step.
 */
package me.sync.callerid

import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.common.timeMs

data class ElapsedTimer(
    var time: Long = 0
) {
    @Synchronized
    fun done(): Long {
        // Calling done twice in a row feeds the first result back into timeMs.
        time = timeMs(time)
        return time
    }

    @Synchronized
    fun doneAndReset(): Long {
        val ret = done()
        reset()
        return ret
    }

    @Synchronized
    fun reset(): ElapsedTimer {
        time = currentTimeMs()
        return this
    }

    @Synchronized
    fun total(): Long = doneAndReset()

    override fun toString(): String = "Time(time=$time)"
}
