package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

internal class DialogDismissClickListener(
    private val dialog: MaterialDialog,
    private val onClick: () -> Unit
) : (View) -> Unit {
    /**
     * The clicked view is ignored. Every click does the same thing.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        // The dialog is closed before the callback runs, so the callback sees it dismissed.
        dialog.dismiss()
        onClick()
    }
}
