/*
 * Each call tells the listener that no item should be shown.
 */
package me.sync.callerid

internal class ScreenStateDispatcher(
    private val callback: StateChangeListener
) : Function0<Unit> {

    override fun invoke() {
        callback.invoke(ScreenState.DoNotShowItem.INSTANCE)
    }
}
