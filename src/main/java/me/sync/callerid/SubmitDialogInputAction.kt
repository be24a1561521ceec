package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog action that passes the stored dialog and its input text, or an empty string when the text
 * is null, to the callback.
 */
internal class SubmitDialogInputAction(
    private val callback: (MaterialDialog, CharSequence) -> Unit,
    private val dialog: MaterialDialog,
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        callback.invoke(dialog, dialog.inputEditText.text ?: "")
    }
}
