/*
 * Shows the main setup prompt as a non-cancelable MaterialDialog with a custom layout. Close,
 * continue and cancel are reported to the hosting activity through SetupDialogListener. Each
 * button, and the cancel event, is wrapped together with the dialog in a helper that receives its
 * callback.
 */
package me.sync.callerid

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.setup.dialog.view.MainSetupDialogView
import me.sync.sdkcallerid.R

internal class CallerIdSetupDialogFragment : DialogFragment() {
    internal interface SetupDialogListener {
        fun onMainSetupDialogClose()
        fun onMainSetupDialogCancel()
        fun onMainSetupDialogContinue()
    }

    companion object {
        const val argumentIndex = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The activity is looked up when a callback runs, not when the dialog is built. If the
        // host does not implement SetupDialogListener, or the fragment is already detached, the
        // callback does nothing.
        val onCancel: () -> Unit = { (activity as? SetupDialogListener)?.onMainSetupDialogCancel() }
        val onClose: () -> Unit = { (activity as? SetupDialogListener)?.onMainSetupDialogClose() }
        val onContinue: () -> Unit = { (activity as? SetupDialogListener)?.onMainSetupDialogContinue() }
        val dialogContext = DialogContext(context)
        val dialog = MaterialDialog(
            dialogContext,
            CidDialogBehavior.create(dialogContext)
        )

        val dialogView =
            dialogContext.getInflater().inflate(R.layout.cid_dialog_main_setup, null)

        // The non-null assertion throws if the inflated layout has no view with this id.
        val mainSetupDialogView =
            dialogView.findViewById<MainSetupDialogView>(R.id.cid_main_setup_dialog_view)!!

        mainSetupDialogView.closeButton.setDebounceClickListener(
            DismissOnClickAction(dialog, onClose)
        )

        mainSetupDialogView.continueButton.setDebounceClickListener(
            DismissOnClickAction(dialog, onContinue)
        )

        dialog.onCancel(DismissAndCallback(dialog, onCancel))

        // Back presses and outside touches no longer cancel the dialog. The onCancel callback
        // above therefore runs only if cancel is called on the dialog directly.
        dialog.cancelable(false)

        dialog.cornerRadius(4f)

        dialog.customView(view = dialogView, noVerticalPadding = true)

        dialog.addApplicationOverlayFlagIfNeed(false)

        return dialog
    }
}
