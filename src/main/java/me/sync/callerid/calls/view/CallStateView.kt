/*
 * A view that labels a call as incoming or outgoing. setCallType picks a background, an icon and a
 * string for the type. In dark mode it recolours the text for incoming calls, then places the icon
 * according to layout direction.
 */
package me.sync.callerid.calls.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import me.sync.callerid.CallType
import me.sync.callerid.calls.common.getColorCompat
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.isRtl
import me.sync.sdkcallerid.R

internal class CallStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val callStateTvLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.cid_call_state_text)!! }
    private val callStateTv: TextView by callStateTvLazy

    init {
        inflate(context, R.layout.cid_view_call_state, this)
    }

    fun setCallType(
        callType: CallType
    ) {
        // These when expressions have no else branch, so the compiler requires every CallType to
        // be covered. A new type must be added to each of them.
        val backgroundRes: Int = when (callType) {
            CallType.Incoming -> R.drawable.cid_bg_ic_incoming_call
            CallType.Outgoing -> R.drawable.cid_bg_ic_outgoing_call
        }
        val iconResId: Int = when (callType) {
            CallType.Incoming -> R.drawable.cid_ic_incoming_call
            CallType.Outgoing -> R.drawable.cid_ic_outgoing_call
        }
        val callTextId: Int = when (callType) {
            CallType.Incoming -> R.string.cid_incoming_call
            CallType.Outgoing -> R.string.cid_outgoing_call
        }

        // The text colour is set only on this path. Other calls keep whatever colour the text
        // already has.
        if (context.isDarkMode && callType == CallType.Incoming) {
            callStateTv.setTextColor(context.getColorCompat(R.color.cid_theme_main))
        }
        callStateTv.setText(callTextId)
        callStateTv.setBackgroundResource(backgroundRes)

        val drawable = ContextCompat.getDrawable(context, iconResId)
        // The relative setter uses start and end slots. In left-to-right layouts the start slot is
        // on the left. In right-to-left layouts the code uses the end slot, which is also on the
        // left, so the icon ends up on the left in both cases.
        if (!context.isRtl) {
            callStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        } else {
            callStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        }
    }
}
