/*
 * Adapts a no-argument action into a view click callback that ignores the clicked view.
 */
package me.sync.callerid

import android.view.View

internal class ClickActionLambda(
    private val action: Function0<Unit>,
) : Function1<View, Unit> {
    override fun invoke(view: View) = action()
}
