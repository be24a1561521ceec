/*
 * Text-change callback for a MaterialDialog input that turns the positive button on or off. It
 * then forwards the text to an optional caller callback.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

class TextChangeListener(
    private val allowEmpty: Boolean,
    private val dialog: MaterialDialog,
    private val maxLength: Int?,
    private val onTextChanged: ((MaterialDialog, CharSequence) -> Unit)?,
) : Function1<CharSequence, Unit> {
    override fun invoke(text: CharSequence) {
        // With empty input disallowed, the button is enabled only while the text is non-empty.
        if (!allowEmpty) {
            dialog.setActionButtonEnabled(WhichButton.POSITIVE, text.isNotEmpty())
        }
        // maxLength serves only as an on/off switch here. The limit actually checked is the input
        // layout's counterMaxLength, compared with the edit text's current length. For example,
        // with a limit of 10, 12 characters disable the button and 10 enable it. When this check
        // runs, it overrides the empty-text result above.
        if (maxLength != null) {
            val curTextLength = dialog.inputEditText.text?.length ?: 0
            if (allowEmpty || curTextLength != 0) {
                val maxTextLength =
                    dialog.inputLayout.counterMaxLength
                if (maxTextLength > 0) {
                    dialog.setActionButtonEnabled(
                        WhichButton.POSITIVE,
                        curTextLength <= maxTextLength
                    )
                }
            }
        }
        onTextChanged?.invoke(dialog, text)
    }
}
