/*
 * Supplies an AfterCallFragment as the host for progress dialogs.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

class ProgressController(private val fragment: AfterCallFragment) : BaseProgressDialogHelper(fragment) {

    override fun getFragment(): Fragment {
        return fragment
    }
}
