/*
 * Adapts a no-argument callback to a (View) -> Unit click handler, ignoring the view.
 */
package me.sync.callerid

import android.view.View

internal class InvokeOnClickListener(private val onClick: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) = onClick()
}
