/*
 * Connects setup progress calls to the base progress dialog helper. Showing passes null to the
 * base showProgress, and hiding finds the dialog by tag in the fragment's child fragment manager.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

internal class ProgressDialogHelper(fragment: BaseCallerIdSetupFragment) :
    BaseProgressDialogHelper(fragment),
    SetupProgressController {

    private val hostFragment: Fragment = fragment

    override fun getFragment(): Fragment = hostFragment

    override fun showProgress() {
        showProgress(null)
    }

    override fun hideProgress() {
        dismissProgress()
    }

    override fun dismissProgress() {
        val fm = getFragment().childFragmentManager
        val maybeFragment = fm.findFragmentByTag("Cid-Progress-Fragment")
        val progress: ProgressDialogFragment? = if (maybeFragment is ProgressDialogFragment) {
            maybeFragment
        } else null

        // dismissAllowingStateLoss also works after state is saved. A missing dialog, or a
        // different fragment under that tag, is left alone.
        progress?.dismissAllowingStateLoss()
    }
}
