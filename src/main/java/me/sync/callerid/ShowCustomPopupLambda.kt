/*
 * Each call shows the presenter's custom view as a dismissible popup with an undo action. It first
 * dismisses any popup the presenter still has showing, then stores the new handle on the
 * presenter.
 */
package me.sync.callerid

import me.sync.callerid.calls.common.toPx

internal class ShowCustomPopupLambda(
    private val popup: BlockSettingsPresenter,
) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        val disposable = popup.disposable
        // The earlier popup is dismissed only while it shows, so this presenter never keeps two of
        // these popups open at once.
        if (disposable?.isPopupShowing == true) {
            popup.disposable?.dismiss()
        }
        // Storing the returned handle lets the next call find this popup and dismiss it.
        popup.disposable = Dismissible(
            DialogContext(popup.context.applicationContext), 4000L
        ).show(
            customView = popup.customView,
            bottomMargin = -popup.customView.context.toPx(277),
            onUndo = {
                // Undo takes the block back: the switch goes off and the number is unblocked.
                popup.isBlockedSwitch.setChecked(false)
                popup.viewModel.blockContact(false) {}
            }
        )
    }
}
