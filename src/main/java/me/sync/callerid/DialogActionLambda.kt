/*
 * Wraps a no-argument action as a dialog callback that ignores the dialog.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

internal class DialogActionLambda(private val action: () -> Unit) : (MaterialDialog) -> Unit {
    override fun invoke(view: MaterialDialog) {
        action()
    }
}
