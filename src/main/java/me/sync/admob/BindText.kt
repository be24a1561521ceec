package me.sync.admob

import android.view.View
import android.widget.TextView

/**
 * Shows the text, or hides the view (GONE) when there is none, as the optional ad assets need.
 */
fun TextView.bindText(text: CharSequence?) {
    if (text == null) {
        visibility = View.GONE
        this.text = null
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}
