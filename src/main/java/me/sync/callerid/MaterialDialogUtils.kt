/*
 * Extends MaterialDialog with helpers for an input dialog built on a custom view and for
 * recolouring its title, message and buttons. inputLayout finds the TextInputLayout in the custom
 * view on first use and caches it in the dialog's config map; inputEditText and setupInputField
 * build on it, so both need a custom view containing md_input_layout. The colour setters resolve
 * resource ids through a DialogContext around the dialog's context.
 */
package me.sync.callerid

import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.utils.MDUtil.maybeSetTextColor
import com.google.android.material.textfield.TextInputLayout

/**
 * Throws IllegalStateException when the input layout has no EditText attached.
 */
val MaterialDialog.inputEditText: EditText
    get() = inputLayout.editText
        ?: throw IllegalStateException("You have not setup this dialog as an input dialog.")

fun MaterialDialog.setTitleBold() {
    val titleView = this.view.titleLayout.findViewById<TextView>(R.id.md_text_title)
    // A missing title view is skipped; otherwise the current typeface is kept and only bold is
    // added.
    if (titleView != null) {
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
    }
}

val MaterialDialog.inputLayout: TextInputLayout
    get() {
        // After the first successful lookup, later calls return this cached layout without
        // searching the view tree again.
        val cached = config["[custom_view_input_layout]"]
        if (cached is TextInputLayout) return cached
        // A view that is missing or is not a TextInputLayout throws IllegalStateException, and
        // nothing is cached in that case.
        return this.getCustomView()
            .findViewById<View>(me.sync.sdkcallerid.R.id.md_input_layout)
            .let { it as? TextInputLayout }
            ?.also { config["[custom_view_input_layout]"] = it }
            ?: throw IllegalStateException("You have not setup this dialog as an input dialog.")
    }

internal fun MaterialDialog.setupInputField(
    hint: String?, @StringRes hintRes: Int?, inputType: Int
) {
    val res = this.windowContext.resources
    val inputField = this.inputEditText
    val inputLayout = this.inputLayout
    // An explicit hint wins over hintRes; when both are null, the hint is cleared to null.
    inputLayout.hint = hint ?: hintRes?.let { res.getString(it) }
    inputField.inputType = inputType
    inputField.maybeSetTextColor(
        this.windowContext,
        R.attr.md_color_content,
        R.attr.md_color_hint
    )
    // With no bodyFont set, the field keeps its default typeface.
    bodyFont?.let { inputField.typeface = it }
}

fun MaterialDialog.setTitleColor(@ColorRes color: Int) {
    val titleView = this.view.titleLayout.findViewById<TextView>(R.id.md_text_title)
    // The safe call leaves the colour untouched when the title view is absent.
    titleView?.setTextColor(ContextCompat.getColor(DialogContext(context), color))
}

fun MaterialDialog.setMessageColor(@ColorRes color: Int) {
    val messageView = this.view.contentLayout.findViewById<TextView>(R.id.md_text_message)
    messageView?.setTextColor(ContextCompat.getColor(DialogContext(context), color))
}

fun MaterialDialog.setButtonColor(type: WhichButton, @ColorRes color: Int) {
    val button = getActionButton(type)
    button.updateTextColor(ContextCompat.getColor(DialogContext(context), color))
}
