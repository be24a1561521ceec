/*
 * Adapts a no-argument callback into a MaterialDialog button handler; the dialog argument is
 * ignored.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogConfirmAction(
    private val callback: () -> Unit
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        callback()
    }
}
