/*
 * Wraps a no-argument callback as a dialog action, ignoring the dialog.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogActionCallback(private val callback: () -> Unit) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        callback()
    }
}
