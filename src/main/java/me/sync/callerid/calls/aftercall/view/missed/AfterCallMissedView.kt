/*
 * Holds the missed-call after-call screen: every constructor chains to the three-argument one,
 * which inflates the missed-call layout into this ConstraintLayout. Each public property then
 * resolves one child of that layout by id on first access. The view has no logic of its own;
 * callers read these properties to show caller details, toggle the image progress and wire the
 * WhatsApp, call-back and close buttons.
 */
package me.sync.callerid.calls.aftercall.view.missed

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

class AfterCallMissedView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation puts the layout's children directly under this view, which is what lets the
        // lookups below find them by id.
        View.inflate(context, R.layout.cid_after_call_missed_view, this)
    }

    /**
     * No null check is made, so an id missing from the layout shows up only when the returned view
     * is first used.
     */
    val contactImageView by unsafeLazy { findViewById<CallerImageView>(R.id.cid_contact_image) }
    val editNameView by unsafeLazy { findViewById<View>(R.id.cid_edit_card_view) }
    val contactImageProgress by unsafeLazy { findViewById<ProgressBar>(R.id.cid_contact_image_progress) }
    val nameText by unsafeLazy { findViewById<TextView>(R.id.cid_contact_name_text) }
    val phoneText by unsafeLazy { findViewById<TextView>(R.id.cid_contact_phone_text) }
    val locationText by unsafeLazy { findViewById<TextView>(R.id.cid_contact_region) }
    val spamCountText by unsafeLazy { findViewById<TextView>(R.id.cid_contact_spam_count_text) }
    val messagePanelView by unsafeLazy { findViewById<AfterCallMissedMessagePanelView>(R.id.cid_message_actions_panel) }
    val actionsPanelView by unsafeLazy { findViewById<AfterCallMissedTabsPanelView>(R.id.cid_actions_panel) }

    val whatsUpButton by unsafeLazy { findViewById<ImageView>(R.id.cid_after_call_whats_app_btn) }
    val callButton by unsafeLazy { findViewById<ImageView>(R.id.cid_after_call_back_btn) }
    val closeButton by unsafeLazy { findViewById<ImageView>(R.id.cid_after_call_close_btn) }
    val callStateView by unsafeLazy { findViewById<CallStateAfterCallView>(R.id.cid_call_state_view) }
}
