package me.sync.callerid

/**
 * Adapts a CloseConfirmHandler to a plain () -> Unit that forwards each call.
 */
internal class UnitAction(action: CloseConfirmHandler) : () -> Unit {
    private val action: () -> Unit = action

    override fun invoke() {
        action.invoke()
    }
}
