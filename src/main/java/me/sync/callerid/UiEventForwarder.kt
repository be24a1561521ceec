/*
 * On each invocation, sends the menu settings screen state to the listener.
 */
package me.sync.callerid

class UiEventForwarder(
    private val onEvent: StateChangeListener,
) : () -> Unit {
    override fun invoke() {
        onEvent(ScreenState.MenuSettingsItem.INSTANCE)
    }
}
