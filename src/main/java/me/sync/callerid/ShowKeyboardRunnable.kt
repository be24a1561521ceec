package me.sync.callerid

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Posted on the input field before the dialog shows: focuses the field and opens the soft keyboard
 * for it.
 */
internal class ShowKeyboardRunnable(
    private val editText: EditText,
    private val dialog: MaterialDialog,
) : Runnable {
    override fun run() {
        editText.requestFocus()
        val imm = dialog.windowContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
