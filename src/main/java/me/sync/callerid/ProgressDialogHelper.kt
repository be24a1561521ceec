package me.sync.callerid

import androidx.fragment.app.Fragment

class ProgressDialogHelper(fragment: BaseCallerIdSetupFragment) :
    ProgressDialogHelper2(fragment),
    ProgressController2 {

    override val fragment: Fragment = fragment

    override fun hideProgress() {
        setProgressVisible(visible = false)
    }

    /**
     * Only a ProgressDialogFragment under this tag in the child manager is dismissed; no fragment
     * or another type is a no-op. dismissAllowingStateLoss still works after state is saved.
     */
    override fun dismissProgress() {
        val fm = fragment.childFragmentManager
        val maybeFragment = fm.findFragmentByTag("Cid-Progress-Fragment")
        val progress: ProgressDialogFragment? = if (maybeFragment is ProgressDialogFragment) {
            maybeFragment
        } else null

        progress?.dismissAllowingStateLoss()
    }
}
