/*
 * Click handler that finishes the fragment's hosting activity, but only when built with
 * isClickable set to true.
 */
package me.sync.callerid

import android.view.View

class ClickableFinishListener(
    private val isClickable: Boolean,
    private val fragment: AfterCallFragment
) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        if (isClickable) {
            fragment.requireActivity().finish()
        }
    }
}
