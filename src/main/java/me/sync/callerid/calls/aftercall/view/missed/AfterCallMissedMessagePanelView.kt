/*
 * Panel of three message views for a missed call; after inflating, it caps each view's width at
 * one third of the usable screen width left after a fixed margin.
 */
package me.sync.callerid.calls.aftercall.view.missed

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.common.getUsableScreenSize
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class AfterCallMissedMessagePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val callbackMessageViewLazy = unsafeLazy { findViewById<TextView>(R.id.cid_call_me_back_view)!! }
    val callbackMessageView by callbackMessageViewLazy

    private val busyMessageViewLazy = unsafeLazy { findViewById<TextView>(R.id.cid_sorry_i_m_busy_view)!! }
    val busyMessageView by busyMessageViewLazy

    private val customMessageViewLazy = unsafeLazy { findViewById<TextView>(R.id.cid_type_custom_message_view)!! }
    val customMessageView by customMessageViewLazy

    init {
        inflate(context, R.layout.cid_view_after_call_missed_message_panel, this)

        // Reading the lazy views here forces their lookup, which works only because inflate has
        // already run.
        updateMessageMaxWidth()
    }

    private fun updateMessageMaxWidth() {
        val screenSize = getUsableScreenSize(context)
        // Despite its name, padding holds the width left after subtracting 44 dp converted to
        // pixels.
        val padding = screenSize.x - context.toPx(44)
        // Example: a usable width of 1080 px with a margin of 132 px leaves 948, so each view's
        // maxWidth becomes 316 px.
        val maxWidth = padding / 3
        // When the result is zero or negative, the views keep their existing maxWidth.
        if(maxWidth > 0) {
            listOf(callbackMessageView, busyMessageView, customMessageView).forEach { view ->
                view.maxWidth = maxWidth
            }
        }
    }
}
