/*
 * Builds the main consent dialog as a non-cancelable MaterialDialog that wraps the inflated
 * consent view. The close and continue buttons each dismiss the dialog first and then notify the
 * hosting activity through ConsentDialogListener. A cancel event notifies it through
 * onMainConsentDialogCancel. When the activity is gone or does not implement the listener, every
 * callback is dropped without error.
 */
package me.sync.callerid

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.setup.consentdialog.view.ConsentDialogView
import me.sync.sdkcallerid.R

internal class ConsentDialogFragment : DialogFragment() {

    companion object {
        private const val ZERO_CODE = 0
    }

    interface ConsentDialogListener {
        fun onMainConsentDialogClose()
        fun onMainConsentDialogContinue()
        fun onMainConsentDialogCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val onClose = {
            invokeListener { onMainConsentDialogClose() }
        }


        val onContinue = {
            invokeListener { onMainConsentDialogContinue() }
        }

        val onCancel = {
            invokeListener { onMainConsentDialogCancel() }
        }

        val dialogContext = DialogContext(context)
        val dialog = MaterialDialog(
            dialogContext,
            CidDialogBehavior.create(dialogContext)
        )


        val contentView = dialogContext.getInflater().inflate(R.layout.cid_dialog_main_consent, null)
        // The !! fails at dialog creation if the layout lacks this view id.
        val view = contentView.findViewById<ConsentDialogView>(R.id.cid_consent_dialog_view)!!

        view.closeButton.setDebounceClickListener(DismissOnClickAction(dialog, onClose))
        view.continueButton.setDebounceClickListener(DismissOnClickAction(dialog, onContinue))

        // Cancel events go through DismissAction, which is given the dialog and the cancel
        // callback.
        dialog.onCancel(DismissAction(dialog, onCancel))

        // The dialog cannot be cancelled with back or an outside tap, so the user has to close it
        // with one of the two buttons.
        dialog.cancelable(false)
        dialog.cornerRadius(4f)
        dialog.customView(view = contentView, noVerticalPadding = true)
        dialog.addApplicationOverlayFlagIfNeed(false)
        return dialog
    }

    private fun invokeListener(block: ConsentDialogListener.() -> Unit): Unit = with(ZERO_CODE) {
        // A safe cast is used, so a null activity or one without ConsentDialogListener skips the
        // block and calls nothing.
        this@ConsentDialogFragment.activity?.let { it as? ConsentDialogListener }?.block()
    }
}
