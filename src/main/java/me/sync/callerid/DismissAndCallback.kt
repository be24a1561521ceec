package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

/**
 * A dialog callback that dismisses the dialog it was built with, not the argument it receives, and
 * then runs onDismiss.
 */
class DismissAndCallback(
    private val dialog: MaterialDialog,
    private val onDismiss: () -> Unit
) : Function1<MaterialDialog, Unit> {

    override fun invoke(shownDialog: MaterialDialog) {
        dialog.dismiss()
        onDismiss()
    }
}
