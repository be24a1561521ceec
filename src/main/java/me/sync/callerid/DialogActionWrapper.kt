/*
 * Adapts a no-argument action into a dialog callback that ignores the dialog.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

class DialogActionWrapper(
    private val action: () -> Unit
) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        action()
    }
}
