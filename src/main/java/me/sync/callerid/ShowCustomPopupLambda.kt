package me.sync.callerid

import me.sync.callerid.calls.common.toPx

class ShowCustomPopupLambda(
    private val popup: BlockSettingsPresenter,
) : (Unit) -> Unit {
    /**
     * Any popup still showing is dismissed before the new one replaces it, so popup.disposable
     * tracks at most one popup.
     */
    override fun invoke(p1: Unit) {
        val disposable = popup.disposable
        if (disposable?.isPopupShowing() == true) {
            popup.disposable?.dismiss()
        }
        popup.disposable = Dismissible(
            DialogContext(popup.context.applicationContext), 4000L
        ).show(
            view = popup.customView,
            xOffset = -popup.customView.context.toPx(value = 277),
            dismissHandler = PopupDismissHandler(popup)
        )
    }
}
