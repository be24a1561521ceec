/*
 * Dismisses the dialog first, then runs the callback, serving as a (View) -> Unit click handler.
 */
package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class DismissDialogClickListener(
    private val dialog: MaterialDialog,
    private val onClick: () -> Unit
) : ((View) -> Unit) {
    override fun invoke(p1: View) {
        dialog.dismiss()
        onClick()
    }
}
