/*
 * A layout that shows how long ago a call happened, as an icon and a pluralised text picked by
 * call type. showCallState turns the gap between the current Unix time in seconds and setDate in
 * milliseconds into whole minutes. It changes the icon only when the resource id differs from the
 * one stored in the image's tag, then sets the text. When live is true, it cancels any earlier job
 * and starts a one-minute timer, launched in the scope from getAttachedScope, whose ticks go to
 * AfterCallStateUpdater with the same call type and start time.
 */
package me.sync.callerid.calls.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hoc081098.flowext.repeat
import com.hoc081098.flowext.timer
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.AfterCallStateUpdater
import me.sync.callerid.CallType2
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.getAttachedScope
import me.sync.callerid.ErrorLogger
import me.sync.callerid.getQuantityStringZero
import me.sync.sdkcallerid.R

class CallStateAfterCallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, after init has inflated the layout. The !! throws if the layout has
     * no view with this id.
     */
    private val callStateImageLazy: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.cid_call_state_image)!! }
    private val callStateImageView: ImageView by callStateImageLazy
    private val callStateTextLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.cid_call_state_text)!! }
    private val callStateTextView: TextView by callStateTextLazy

    /**
     * Kept so that a later live call cancels the running ticker instead of stacking a second one.
     */
    private var updateJob: Job? = null

    init {
        inflate(context, R.layout.cid_view_call_state_after_call, this)
    }

    fun showCallState(callType: CallType2, setDate: Long, live: Boolean) {
        val nowTime = ErrorLogger.getNowUnixLong()
        // setDate is in milliseconds and nowTime in seconds, so it is converted first. For
        // example, nowTime 1000 and setDate 880000 give startTime 880, so 120 s is 2 minutes.
        // Integer division truncates, so 59 s gives 0.
        val startTime = TimeUnit.MILLISECONDS.toSeconds(setDate)
        val minutes = ((nowTime - startTime) / 60).toInt()
        val iconRes: Int? = when (callType) {
            CallType2.INCOMING -> R.drawable.cid_ic_incoming_call
            CallType2.OUTGOING -> R.drawable.cid_ic_outgoing_call
            // Missed calls use the outgoing icon and rejected calls the incoming one. Any other
            // type leaves the current icon in place.
            CallType2.MISSED -> R.drawable.cid_ic_outgoing_call
            CallType2.REJECTED -> R.drawable.cid_ic_incoming_call
            else -> null
        }
        // The tag holds the last resource id, so repeated ticks with the same type skip reloading
        // the drawable.
        if (iconRes != null && callStateImageView.tag != iconRes) {
            callStateImageView.tag = iconRes
            callStateImageView.setImageResource(iconRes)
        }

        val resources = callStateTextView.context.resources
        val text = when (callType) {
            CallType2.INCOMING -> {
                resources.getQuantityStringZero(
                    R.plurals.cid_incoming_call_plural,
                    R.string.cid_incoming_call_less_than_a_minute_message,
                    minutes, minutes
                )
            }

            CallType2.OUTGOING -> {
                resources.getQuantityStringZero(
                    R.plurals.cid_outgoing_call_plural,
                    R.string.cid_outgoing_call_less_than_a_minute_message,
                    minutes, minutes
                )
            }

            CallType2.MISSED -> {
                resources.getQuantityStringZero(
                    R.plurals.cid_missed_call_plural,
                    R.string.cid_missed_call_less_than_a_minute_message,
                    minutes, minutes
                )
            }

            // Rejected calls reuse the incoming-call plural and message.
            CallType2.REJECTED -> {
                resources.getQuantityStringZero(
                    R.plurals.cid_incoming_call_plural,
                    R.string.cid_incoming_call_less_than_a_minute_message,
                    minutes, minutes
                )
            }

            else -> null
        }
        // A null text, for types outside the four cases, leaves the previous text showing.
        if (text != null) callStateTextView.text = text

        if (live) {
            updateJob?.cancel()
            // Re-render the elapsed time once a minute while the view is attached
            updateJob = timer(0, 1.toDuration(DurationUnit.MINUTES))
                .repeat()
                .doOnNext(
                    AfterCallStateUpdater(
                        this,
                        callType,
                        setDate
                    )
                )
                .launchIn(getAttachedScope())
        }

    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
