/*
 * Posts ShowKeyboardRunnable to the stored dialog's input field, so it runs from that view's
 * message queue after this call returns.
 */
package me.sync.callerid

import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

class ShowKeyboardOnDialog(private val dialog: MaterialDialog) :
    (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        with(dialog) {
            val text: EditText = inputEditText
            text.apply {
                post(ShowKeyboardRunnable(this@apply, dialog))
            }
        }
    }
}
