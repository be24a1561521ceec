package me.sync.callerid

import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Run once the dialog is shown: puts the cursor after the prefilled text, so typing continues it.
 */
internal class MoveCursorToEnd(
    private val editText: EditText,
    private val text: CharSequence,
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        editText.setSelection(text.length)
    }
}
