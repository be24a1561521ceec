/*
 * Builds a themed dialog asking the user to confirm blocking a number. "Unblock" on the positive
 * button, and cancelling by back press or outside tap, both call onCanceled. Only the negative
 * "block anyway" button calls onConfirmed.
 */
package me.sync.callerid

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.callbacks.onCancel
import me.sync.sdkcallerid.R

object PermissionDialog {

    fun create(
        context: Context,
        addOverlayFlag: Boolean,
        onCanceled: () -> Unit,
        onConfirmed: () -> Unit,
    ): MaterialDialog {
        val dialogContext = DialogContext(context)
        return MaterialDialog(dialogContext, SdkThemeDialogBehavior.create(dialogContext)).apply {
            title(R.string.cid_block_number_dialog_title)
            message(R.string.cid_block_number_dialog_body)
            setTitleColor(R.color.cid_theme_text)
            setTitleBold()
            setMessageColor(R.color.cid_theme_text)
            cornerRadius(4f)

            // The positive button backs out of blocking, so it shares onCanceled with the cancel
            // handler below.
            positiveButton(R.string.cid_unblock) {
                onCanceled()
            }
            negativeButton(R.string.cid_block_anyway) {
                onConfirmed()
            }
            // Dismissal by back press or outside tap is treated the same as pressing unblock.
            onCancel { onCanceled() }

            setButtonColor(WhichButton.NEGATIVE, R.color.cid_theme_blue_gray)
            setButtonColor(WhichButton.POSITIVE, R.color.cid_theme_text)
            // addOverlayFlag is passed through, which lets the caller decide whether to add the
            // application-overlay flag.
            addApplicationOverlayFlagIfNeed(needAdd = addOverlayFlag)
        }
    }
}
