/*
 * Inflates the after-call layout into this ConstraintLayout and exposes its child views as
 * properties that callers fill with contact, spam and call-state data. Inflation runs in init, so
 * every property lookup depends on construction having finished.
 */
package me.sync.callerid.calls.aftercall.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import me.sync.callerid.calls.view.CallStateAfterCallView
import me.sync.callerid.calls.view.CallerImageView
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

internal class AfterCallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated children directly to this view, which the
        // findViewById calls below rely on.
        View.inflate(context, R.layout.cid_view_after_call, this)
    }

    /**
     * Each property runs its findViewById lookup inside the unsafeLazy delegate rather than at
     * construction. The !! throws a NullPointerException on access if the inflated layout has no
     * view with that id.
     */
    val contactImage: CallerImageView by unsafeLazy { findViewById<CallerImageView>(R.id.cid_contact_image)!! }
    val progressView: ProgressBar by unsafeLazy { findViewById<ProgressBar>(R.id.cid_contact_image_progress)!! }
    val contactNameText: TextView by unsafeLazy { findViewById<TextView>(R.id.cid_contact_name_text)!! }
    val contactPhoneText: TextView by unsafeLazy { findViewById<TextView>(R.id.cid_contact_phone_text)!! }
    val contactSpamCountText: TextView by unsafeLazy { findViewById<TextView>(R.id.cid_contact_spam_count_text)!! }
    val contactRegion: TextView by unsafeLazy { findViewById<TextView>(R.id.cid_contact_region)!! }
    val messageActionsPanel: AfterCallMessagePanelView by unsafeLazy { findViewById<AfterCallMessagePanelView>(R.id.cid_message_actions_panel)!! }
    val actionsPanel: AfterCallTabsPanelView by unsafeLazy { findViewById<AfterCallTabsPanelView>(R.id.cid_actions_panel)!! }
    val closeButton: ImageView by unsafeLazy { findViewById<ImageView>(R.id.cid_after_call_close_btn)!! }
    val editNameButton: View by unsafeLazy { findViewById<View>(R.id.cid_edit_card_view)!! }
    val callStateView: CallStateAfterCallView by unsafeLazy { findViewById<CallStateAfterCallView>(R.id.cid_call_state_view)!! }
}
