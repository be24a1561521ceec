package me.sync.callerid

/**
 * Always reports WhySeeingThisItem, whatever the current state is.
 */
internal class StateCallbackLambda(private val callback: StateChangeListener) : () -> Unit {
    override fun invoke() {
        callback(ScreenState.WhySeeingThisItem.INSTANCE)
    }
}
