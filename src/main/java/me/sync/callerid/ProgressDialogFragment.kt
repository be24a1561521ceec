/*
 * Creates a non-cancelable progress dialog around the cid_fragment_progress layout. onCreateDialog
 * maps the fixed dialogType number through toDialogKind and builds either an AppCompat AlertDialog
 * or a MaterialDialog holding the same inflated view. With dialogType set to 1, the MaterialDialog
 * is the one built.
 */
package me.sync.callerid

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

internal open class ProgressDialogFragment : DialogFragment() {

    private val layoutRes: Int = R.layout.cid_fragment_progress
    /**
     * Indexes DialogKind: 1 selects MATERIAL, and 0 would select ALERT.
     */
    private val dialogType: Int = 1

    companion object {
        const val TYPE_DEFAULT = 0
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the dialog, not a container here, attaches the view.
        val view = getInflater(requireContext()).inflate(layoutRes, null)
        return when(dialogType.toDialogKind()) {
            DialogKind.ALERT -> {
                AlertDialog.Builder(requireActivity())
                    .setView(view)
                    .setCancelable(false)
                    .create().apply {
                        // A transparent window lets only the layout's own background show around
                        // the content.
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
            }
            DialogKind.MATERIAL -> {
                MaterialDialog(requireActivity()).apply {
                    cancelOnTouchOutside(false)
                    customView(
                        view = view,
                        scrollable = true,
                        noVerticalPadding = true,
                        horizontalPadding = false
                    )
                }
            }
        }
    }
}

/**
 * The dialog implementations the progress fragment can build, by their number.
 */
private enum class DialogKind {
    ALERT,
    MATERIAL,
}

/**
 * 0 is the plain alert dialog, 1 the material dialog; other numbers fall back to the alert.
 */
private fun Int.toDialogKind(): DialogKind = DialogKind.values().getOrElse(this) { DialogKind.ALERT }
