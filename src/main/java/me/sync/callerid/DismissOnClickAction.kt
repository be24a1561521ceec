/*
 * Click handler that dismisses the dialog first and only then runs the callback.
 */
package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class DismissOnClickAction(
    private val dialog: MaterialDialog,
    private val onClick: () -> Unit
) : (View) -> Unit {

    override fun invoke(view: View) {
        dialog.dismiss()
        onClick()
    }
}
