package me.sync.callerid

/**
 * Always reports DoNotShowItem, whatever the current state is.
 */
internal class StateCallbackLambda(private val callback: StateChangeListener) : () -> Unit {
    override fun invoke() {
        callback(ScreenState.DoNotShowItem.INSTANCE)
    }
}
