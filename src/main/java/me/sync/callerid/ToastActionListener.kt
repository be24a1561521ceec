/*
 * Disables caller ID through the presenter's view model, then dismisses the presenter's toast and
 * clears its reference.
 */
package me.sync.callerid

internal class ToastActionListener(private val presenter: AfterCallMissedPresenter) : (() -> Unit) {

    override fun invoke() {
        presenter.viewModel.disableCallerId()
        presenter.toast?.dismiss()
        presenter.toast = null
    }

}
