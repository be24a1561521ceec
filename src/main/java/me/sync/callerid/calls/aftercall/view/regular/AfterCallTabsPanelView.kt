/*
 * Inflates the after-call tabs panel layout and exposes its call, reminder, save-contact and block
 * tabs plus the more button, each looked up by id on first access. It has no behavior of its own,
 * so callers bind clicks and content.
 */
package me.sync.callerid.calls.aftercall.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.aftercall.view.AfterCallTabView
import me.sync.sdkcallerid.R

class AfterCallTabsPanelView : ConstraintLayout {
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
        View.inflate(context, R.layout.cid_view_after_call_tabs_panel, this)
    }

    /**
     * Uses Kotlin's standard synchronized lazy, unlike the sibling panels, so each first lookup
     * takes a lock.
     */
    val callView by lazy { findViewById<AfterCallTabView>(R.id.cid_ic_call_view) }
    val reminderView by lazy { findViewById<AfterCallTabView>(R.id.cid_reminder_view) }
    val saveContactView by lazy { findViewById<AfterCallTabView>(R.id.cid_save_caller_view) }
    val blockView by lazy { findViewById<AfterCallTabView>(R.id.cid_block_number_view) }
    val moreView by lazy { findViewById<ImageView>(R.id.cid_more) }
}
