/*
 * When invoked, toggles the more-menu through the presenter's view model.
 */
package me.sync.callerid

class TriggerAction(private val target: MoreMenuPresenter) :
    () -> Unit {
    override fun invoke() {
        target.viewModel.toggleMenu()
    }
}
