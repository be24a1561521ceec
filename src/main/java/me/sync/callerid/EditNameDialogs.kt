/*
 * Builds and shows a dialog with one text field for suggesting a name for a phone number.
 * Submitted text goes through DialogInputCallback into an inner SuggestCallback, which forwards it
 * to onSuggested only when it is non-empty. The field may be prefilled, is capped in length and
 * takes its cursor color from SdkTheme. The dialog is always shown with the overlay flag
 * requested.
 */
package me.sync.callerid

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.hasActionButtons
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.callbacks.onPreShow
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.utils.MDUtil
import me.sync.callerid.calls.common.setCursorColor
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.sdkcallerid.R

object EditNameDialogs {

    interface SuggestCallback {
        fun onSuggested(text: String)
    }

    fun showSuggestNameDialog(
        context: Context,
        phoneNumber: String,
        prefill: String?,
        onSuggested: (String) -> Unit,
    ) {
        // Drops empty submissions, so onSuggested never receives an empty string.
        val suggestCallback = object : SuggestCallback {
            override fun onSuggested(text: String) {
                if (text.isNotEmpty()) {
                    onSuggested.invoke(text)
                }
            }
        }
        val dialogContext = DialogContext(context)
        val suggestNameDialog: MaterialDialog =
            MaterialDialog(dialogContext, CidDialogBehavior.create(dialogContext))
        suggestNameDialog.setTitleColor(R.color.cid_theme_text)

        val title = if (phoneNumber != null) {
            context.getString(R.string.cid_suggest_name_for, phoneNumber)
        } else {
            context.getString(R.string.cid_suggest_name)
        }

        suggestNameDialog.title(text = title)
        suggestNameDialog.cornerRadius(4.0f)

        val inputCallback = DialogInputCallback(suggestCallback)
        suggestNameDialog.customView(R.layout.cid_dialog_view_suggest_name)
        suggestNameDialog.onPreShow(ShowKeyboardOnDialog(suggestNameDialog))

        // Adds a default OK button only when none exists yet; the label is set again to the
        // suggest-name string further down.
        if (!suggestNameDialog.hasActionButtons()) {
            suggestNameDialog.positiveButton(android.R.string.ok)
        }
        suggestNameDialog.positiveButton(click = SubmitDialogInputAction(
            inputCallback,
            suggestNameDialog
        ))

        val editText: EditText = suggestNameDialog.inputEditText
        val text = prefill ?: ""
        // A null or empty prefill leaves the field blank; otherwise the cursor is moved to the end
        // once the dialog shows.
        if (text.isNotEmpty()) {
            editText.setText(text)
            suggestNameDialog.onShow(MoveCursorToEnd(editText, text))
        }

        // The submit button starts enabled only with a non-empty prefill; the listener attached
        // below, built with allowEmpty = false, covers later edits.
        suggestNameDialog.setActionButtonEnabled(WhichButton.POSITIVE, text.isNotEmpty())
        suggestNameDialog.setupInputField(
            hint = null,
            hintRes = null,
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        )
        with(MDUtil) {
            suggestNameDialog.inputEditText.textChanged(
                TextChangeListener(allowEmpty = false,
                    dialog = suggestNameDialog,
                    maxLength = null,
                    onTextChanged = null)
            )
        }
        // Throws if SdkTheme has not been initialized, after the dialog is built but before it is
        // shown.
        val sdkTheme = SdkTheme.instance ?: throw IllegalStateException("Requires SdkTheme.init")
        suggestNameDialog.inputEditText.setCursorColor(
            sdkTheme.getColor(context, "cid_theme_text").color
        )

        // setFilters replaces any filters already on the field, leaving only a 500-character
        // limit.
        suggestNameDialog.inputEditText
            .setFilters(arrayOf(InputFilter.LengthFilter(500)))

        suggestNameDialog.positiveButton(R.string.cid_suggest_name)
        suggestNameDialog.negativeButton(R.string.cid_cancel_action)

        suggestNameDialog.setButtonColor(WhichButton.NEGATIVE, R.color.cid_theme_blue_gray)
        suggestNameDialog.setButtonColor(WhichButton.POSITIVE, R.color.cid_theme_text)

        // The overlay flag is always requested here, whereas DateTimePicker leaves it to the
        // caller.
        suggestNameDialog.addApplicationOverlayFlagIfNeed(true)
        suggestNameDialog.show()
    }
}
