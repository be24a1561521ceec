/*
 * Click listener that ignores the clicked view and calls the owner's presenter.
 */
package me.sync.callerid

import android.view.View

internal class OwnerClickLambda(private val owner: CallScreenHolder) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.presenter.onClick()
    }
}
