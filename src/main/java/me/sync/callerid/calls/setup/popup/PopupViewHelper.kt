package me.sync.callerid.calls.setup.popup

import android.view.View
import me.sync.callerid.BaseView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

/**
 * Shared parts of the setup popup views.
 */
internal object PopupViewHelper {
    /**
     * The popup's root and its content; a tap on any of them closes the popup.
     */
    val viewIds: List<Int> = listOf(
        R.id.cid_lout_bottom,
        R.id.cid_popup_spam_step,
        R.id.cid_permission_popup_title,
        R.id.cid_AppIcon,
        R.id.cid_popup_spam_blocker_title,
    )

    /**
     * Shows "step of 2" for step 1 or 2; without a step the line is hidden.
     */
    fun setStepText(view: BaseView, step: Int?) {
        if (step == null) {
            view.stepTextView.changeVisibility(View.GONE)
            return
        }
        view.stepTextView.changeVisibility(View.VISIBLE)
        view.stepTextView.text = CallerIdSdk.getString(R.string.cid__1_of_2).replaceFirst("1", step.toString())
    }
}
