/*
 * Forwards a CidSwitch's checked changes to the presenter's view model as a block request, and
 * ignores press start and end.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.view.CidSwitch

internal class CidSwitchListener(
    private val presenter: BlockSettingsPresenter
) : CidSwitch.OnChangeListener {
    override fun onPressStart(view: CidSwitch) {

    }

    override fun onPressEnd(view: CidSwitch) {

    }

    override fun onCheckedChanged(view: CidSwitch, checked: Boolean) {
        Debug.Log.v("Sdk", "CidSwitch: onChanged: $checked")

        // This callback is logged as a cancel and turns the presenter's block switch back off.
        presenter.viewModel.blockContact(checked) {
            Debug.Log.v("Sdk", "CidSwitch: onChanged canceled: $checked")
            presenter.isBlockedSwitch.setChecked(false)
        }
    }
}
