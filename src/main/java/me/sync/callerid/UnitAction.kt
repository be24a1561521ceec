package me.sync.callerid

/**
 * Adapts a confirm callback to a plain () -> Unit that forwards each call.
 */
internal class UnitAction(action: () -> Unit) : () -> Unit {
    private val action: () -> Unit = action

    override fun invoke() {
        action.invoke()
    }
}
