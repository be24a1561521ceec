/*
 * Callback that, when invoked, reports a dismiss event to the given handler.
 */
package me.sync.callerid

internal class EventTriggerAction(private val onEvent: (ScreenState) -> Unit) : () -> Unit {
    override fun invoke() {
        onEvent(ScreenState.UiEventDismiss.INSTANCE)
    }
}
