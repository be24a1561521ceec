/*
 * A dialog button callback that dismisses the held dialog, then runs onConfirm; the dialog passed
 * in is ignored.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DismissAction(
    private val dialog: MaterialDialog,
    private val onConfirm: () -> Unit
) : Function1<MaterialDialog, Unit> {
    override fun invoke(materialDialog: MaterialDialog) {
        dialog.dismiss()
        onConfirm.invoke()
    }
}
