package me.sync.callerid

import android.view.View

/**
 * Hides the view (GONE by default) when the text is null or empty; otherwise leaves the visibility
 * as it is.
 */
fun View.hideIfEmpty(text: CharSequence?, hiddenVisibility: Int = View.GONE) {
    if (text.isNullOrEmpty() && visibility != hiddenVisibility) {
        visibility = hiddenVisibility
    }
}

@JvmName("hideViewIfEmpty")
fun hideIfEmpty(view: View, text: CharSequence?, hiddenVisibility: Int = View.GONE) {
    view.hideIfEmpty(text, hiddenVisibility)
}
