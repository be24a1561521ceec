/*
 * Click handler that turns caller ID on through the owner's view model, ignoring the clicked view.
 */
package me.sync.callerid

import android.view.View

internal class ContactInfoClickListener(
    private val owner: AfterCallMissedPresenter
) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.enableCallerId()
    }
}
