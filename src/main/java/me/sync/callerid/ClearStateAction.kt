/*
 * Calls blockContact with false and an empty callback, then dismisses and clears the owner's
 * disposable.
 */
package me.sync.callerid

internal class ClearStateAction(private val owner: BlockSettingsPresenter) : () -> Unit {
    override fun invoke() {
        owner.viewModel.blockContact(false) {}

        owner.disposable?.dismiss()
        owner.disposable = null
    }
}
