/*
 * Handles a click on one SIM card row by reporting the dialog, position and card to the adapter's
 * onClicked. It then dismisses the dialog only when auto-dismiss is on and the dialog has no
 * action buttons.
 */
package me.sync.callerid

import android.view.View
import com.afollestad.materialdialogs.actions.hasActionButtons
import me.sync.callerid.calls.sim.SimCard

internal class SimCardClickListener(
    private val dialogHolder: SimCardPickerAdapter,
    private val position: Int,
    private val simCard: SimCard,
) : (View) -> Unit {

    override fun invoke(view: View) {
        dialogHolder.apply {
            onClicked.invoke(dialog, position, simCard)
            if (dialog.autoDismissEnabled && !dialog.hasActionButtons()) {
                dialog.dismiss()
            }
        }
    }
}
