/*
 * Adapts a no-argument callback to a MaterialDialog listener, ignoring the dialog.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogConfirmLambda(
    private val callback: () -> Unit,
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = callback()
}
