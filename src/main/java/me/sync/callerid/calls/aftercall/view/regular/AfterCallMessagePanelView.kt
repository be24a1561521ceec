/*
 * Shows a row of three message buttons and caps each button's width so the visible ones share the
 * screen width. Construction inflates the panel and applies the caps as if all three buttons were
 * visible. After that, setWhatsAppUpVisible toggles the WhatsApp button and recomputes the caps
 * only when its visibility changes.
 */
package me.sync.callerid.calls.aftercall.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import me.sync.callerid.calls.common.getUsableScreenSize
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class AfterCallMessagePanelView : ConstraintLayout {
    constructor(context: Context) : this(
        context,
        null
    )

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.cid_view_after_call_message_panel, this)
        // Must follow inflation, because setMaxWidth reaches the buttons through the id lookups.
        applyWhatsUpMaxWidth(this)
    }

    val messageView by unsafeLazy { findViewById<TextView>(R.id.cid_text_message_view)!! }
    val whatsupView by unsafeLazy { findViewById<TextView>(R.id.cid_whatsup_message_view)!! }
    val quickRepliesView by unsafeLazy { findViewById<TextView>(R.id.cid_quick_replies_view)!! }

    private val buttons by unsafeLazy { listOf(messageView, whatsupView, quickRepliesView) }

    // Splits the usable screen width, minus a fixed margin, evenly among the visible buttons
    private fun setMaxWidth(isWhatsUpVisible: Boolean) {
        // Only the WhatsApp button is treated as optional, so the divisor is 3 or 2; a 1080px
        // usable width with a 96px margin gives 984 / 3 = 328px each, or 492px with WhatsApp
        // hidden.
        val visibleButtonsCount = if (isWhatsUpVisible) {
            buttons.count()
        } else {
            buttons.count() - 1
        }
        val size = getUsableScreenSize(context)
        val maxWidth = (size.x - context.toPx(32)) / visibleButtonsCount
        // When the margin meets or exceeds the usable width, the earlier caps are left in place.
        if (maxWidth > 0) {
            buttons.forEach { it.maxWidth = maxWidth }
        }
    }

    fun setWhatsAppUpVisible(isVisible: Boolean) {
        // Checked before assigning, so repeating the current value skips the screen-size query and
        // width update.
        val isChanged = (whatsupView.isVisible == isVisible).not()
        whatsupView.isVisible = isVisible
        if (isChanged) {
            setMaxWidth(isVisible)
        }
    }

    companion object {
        @JvmStatic
        fun applyWhatsUpMaxWidth(view: AfterCallMessagePanelView) {
            view.setMaxWidth(true)
        }
    }
}
