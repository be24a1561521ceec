/*
 * Click handler that dismisses the given dialog first and then runs the supplied callback.
 */
package me.sync.callerid

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

class DismissClickListener(
    private val dialog: MaterialDialog,
    private val onClick: () -> Unit,
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        dialog.dismiss()
        onClick()
    }
}
