/*
 * Turns a chosen CallStatus item from the more-menu into an action on the host presenter's view
 * model. Two statuses call the view model directly. Two others open a themed confirmation dialog,
 * where only the negative button triggers a view-model call. Statuses not listed do nothing. The
 * host's fragment must be attached when the handler runs, because requireContext() throws
 * otherwise.
 */
package me.sync.callerid

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton

import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.sdkcallerid.R

class MenuItemClickHandler(private val host: MoreMenuPresenter) : Function1<AfterCallViewModel.CallStatus, Unit> {
    override fun invoke(item: AfterCallViewModel.CallStatus) {
        // IdleStatus is the remove entry. It logs an analytics event before showing the
        // confirmation.
        if (item == AfterCallViewModel.CallStatus.IdleStatus) { // remove
                host.analyticsTracker.trackEvent("3_dots_menu_remove_click", null)
                val context: Context = host.fragment.requireContext()
                val onRemove = { host.viewModel.dontShowAgain() }
                val themedContext = ThemedContextWrapper(context)
                val dialog = MaterialDialog(themedContext, CidDialogBehavior.create(themedContext))
                dialog.title(R.string.cid_are_you_sure)
                dialog.message(R.string.cid_remove_spam_blocker_dialog_body)
                dialog.setTitleColor(R.color.cid_theme_text)
                dialog.setMessageColor(R.color.cid_theme_text)
                dialog.cornerRadius(4.0f)
                // The positive button has no callback of its own, so choosing it leaves the
                // setting as it is.
                dialog.positiveButton(R.string.cid_keep_spam_blocker)
                // Only the negative button calls dontShowAgain().
                dialog.negativeButton(R.string.cid_remove) { onRemove() }
                dialog.setButtonColor(WhichButton.NEGATIVE, R.color.cid_theme_blue_gray)
                dialog.setButtonColor(WhichButton.POSITIVE, R.color.cid_theme_text)
                DialogViewUtils.addApplicationOverlayFlagIfNeed(dialog, false)
                dialog.show()
        } else if (item == AfterCallViewModel.CallStatus.ActiveStatus) {
                host.viewModel.onAppResumed()
        } else if (item == AfterCallViewModel.CallStatus.EndedStatus) {
                host.viewModel.showOverlay()
        } else if (item == AfterCallViewModel.CallStatus.MissedStatus) {
                // The message body is a formatted string that takes the SDK application name as
                // its argument.
                val context: Context = host.fragment.requireContext()
                val onLearnMore = { host.viewModel.dismissOverlay() }
                val themedContext = ThemedContextWrapper(context)
                val dialog = MaterialDialog(themedContext, CidDialogBehavior.create(themedContext))
                val body = context.getString(
                    R.string.cid_dialog_why_am_i_seeing_this_dialog_body,
                    context.getSdkApplicationName()
                )
                dialog.title(R.string.cid_why_am_i_seeing_this)
                dialog.message(text = body)
                dialog.setTitleColor(R.color.cid_theme_text)
                dialog.setMessageColor(R.color.cid_theme_text)
                dialog.cornerRadius(4.0f)
                dialog.positiveButton(R.string.cid_got_it)
                // Only the "learn more" button calls dismissOverlay(); "got it" has no callback.
                dialog.negativeButton(R.string.cid_learn_more) { onLearnMore() }
                dialog.setButtonColor(WhichButton.NEGATIVE, R.color.cid_theme_blue_gray)
                dialog.setButtonColor(WhichButton.POSITIVE, R.color.cid_theme_text)
                DialogViewUtils.addApplicationOverlayFlagIfNeed(dialog, false)
                dialog.show()
        }
    
}

}
