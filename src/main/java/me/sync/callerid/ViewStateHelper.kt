/*
 * Starts a 100 ms automatic transition on a ConstraintLayout, so the next layout change animates.
 * The contents of a fixed set of caller-id card views are kept out of that transition.
 */
@file:JvmName("ViewStateHelper")

package me.sync.callerid

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import me.sync.sdkcallerid.R

fun ConstraintLayout.animateLayoutChanges() {
    if (this is ViewGroup) {
        TransitionManager.beginDelayedTransition(
            this,
            AutoTransition().setDuration(100).apply {
                // Passing true excludes the descendants of the view with this id, not the view
                // itself. The container can still move, while the views inside it do not animate.
                excludeChildren(R.id.cid_edit_card_view, true)
                excludeChildren(R.id.cid_actions_panel, true)
                excludeChildren(R.id.cid_save_caller_view, true)
                excludeChildren(R.id.cid_tab_text, true)
                excludeChildren(R.id.cid_edit_img, true)
                excludeChildren(R.id.cid_contact_name_text, true)
                excludeChildren(R.id.cid_message_actions_panel, true)

                excludeChildren(R.id.cid_top_divider, true)
                excludeChildren(R.id.cid_bottom_divider, true)
                excludeChildren(R.id.cid_after_call_ads_stub, true)
            }
        )
    }
}
