package me.sync.callerid

/**
 * A wrapper that calls the given function when invoked.
 */
internal class ConfirmCallbackWrapper(
    private val action: () -> Unit
) : () -> Unit {
    /**
     * Each invocation runs action again; repeated calls are not suppressed.
     */
    override fun invoke() {
        action()
    }
}
