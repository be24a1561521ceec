/*
 * Container for the missed-call actions: it inflates a layout with reminder, save-contact and
 * block tabs plus a more button, and exposes each as a property found by id on first read.
 */
package me.sync.callerid.calls.aftercall.view.missed

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.aftercall.view.AfterCallTabView
import me.sync.sdkcallerid.R

class AfterCallMissedTabsPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each findViewById runs once, on the first read of its property, and !! throws if the id is
     * missing from the layout.
     */
    private val reminderViewLazy = lazy { findViewById<AfterCallTabView>(R.id.cid_reminder_view)!! }
    val reminderView: AfterCallTabView by reminderViewLazy

    private val saveContactViewLazy = lazy { findViewById<AfterCallTabView>(R.id.cid_save_caller_view)!! }
    val saveContactView: AfterCallTabView by saveContactViewLazy

    private val blockViewLazy = lazy { findViewById<AfterCallTabView>(R.id.cid_block_number_view)!! }
    val blockView: AfterCallTabView by blockViewLazy

    private val moreViewLazy = lazy { findViewById<ImageView>(R.id.cid_more)!! }
    val moreView by moreViewLazy

    init {
        // No lookups happen here; each child view is found only when its property is first read.
        inflate(context, R.layout.cid_view_after_call_missed_tabs_panel, this)

    }
}
