package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Adapts the dialog input callback to a listener; a null listener makes input a no-op.
 */
internal class DialogInputCallback(
    private val listener: EditNameDialogs.SuggestCallback?
) : (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        listener?.onSuggested(input.toString())
    }
}
