/*
 * Click handler that resets the call state on the presenter's view model.
 */
package me.sync.callerid

import android.view.View

internal class SaveContactClickListener(private val owner: AfterCallMissedPresenter) : (View) -> Unit {
    override fun invoke(v: View) {
        owner.viewModel.resetCallState()
    }
}
