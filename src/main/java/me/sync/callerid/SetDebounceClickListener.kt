package me.sync.callerid

import android.os.SystemClock
import android.view.View

/**
 * Clicks that follow the previous accepted click within this window are dropped.
 */
private const val DEBOUNCE_INTERVAL_MS = 500L

fun View.setDebounceClickListener(listener: (View) -> Unit) {
    setOnClickListener(DebounceClickListener(listener))
}

@JvmName("setDebounceClickListenerOn")
fun setDebounceClickListener(view: View, listener: (View) -> Unit) {
    view.setDebounceClickListener(listener)
}

private class DebounceClickListener(
    private val listener: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long? = null

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last != null && now - last < DEBOUNCE_INTERVAL_MS) return
        lastClickTime = now
        listener(view)
    }
}
