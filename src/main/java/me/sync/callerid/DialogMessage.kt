package me.sync.callerid

import androidx.annotation.DrawableRes

/**
 * One row of the quick-reply dialog: its icon, its text, and what a tap does.
 */
data class DialogMessage(
    @DrawableRes val iconResId: Int,
    val message: String,
    val type: Type,
) {
    enum class Type {
        /**
         * Sends the message as an SMS.
         */
        SMS,

        /**
         * Closes the dialog and lets the user write a message of their own.
         */
        DIALOG_DISMISS,
    }
}
