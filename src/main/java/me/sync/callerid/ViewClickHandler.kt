/*
 * Click listener that enables caller ID through the holder's view model, whichever view was
 * clicked.
 */
package me.sync.callerid

import android.view.View

internal class ViewClickHandler(private val holder: CallScreenHolder) : (View) -> Unit {
    override fun invoke(p1: View) {
        holder.viewModel.enableCallerId()
    }
}
