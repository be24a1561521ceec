/*
 * Turns caller ID off, then dismisses the owner's tooltip and clears the reference to it.
 */
package me.sync.callerid

internal class ErrorTooltipUndoAction(
    private val owner: CallScreenHolder
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.disableCallerId()
        owner.tooltip?.dismiss()
        owner.tooltip = null
    }
}
