/*
 * Shows a ProgressDialogFragment as a child of the host fragment that subclasses return from
 * getFragment. The dialog is found by a fixed tag, so repeated calls add at most one.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

open class BaseProgressDialogHelper(
    fragment: BackPressHandler,
) {
    // Subclasses provide the host fragment.
    open fun getFragment(): Fragment {
        // showProgress calls this, so it throws unless a subclass overrides it.
        throw NullPointerException()
    }

    fun showProgress(cancelable: Boolean? = null) {
        val progressFragment = getFragment().childFragmentManager
            .findFragmentByTag(TAG_PROGRESS_FRAGMENT)

        // A dialog already under the tag means one is showing, so returning avoids stacking a
        // second.
        if (progressFragment is ProgressDialogFragment) {
            return
        }

        val progressDialog = ProgressDialogFragment()
        // Null keeps ProgressDialogFragment's default cancelability.
        if (cancelable != null) {
            progressDialog.isCancelable = cancelable
        }

        getFragment().childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(progressDialog, TAG_PROGRESS_FRAGMENT)
            .commitAllowingStateLoss()
    }

    companion object {
        private const val TAG_PROGRESS_FRAGMENT = "Cid-Progress-Fragment"
    }
}
