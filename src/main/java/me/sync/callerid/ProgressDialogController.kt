/*
 * Shows and hides one non-cancelable progress dialog fragment, found by a fixed tag in the
 * activity's fragment manager. The tag lets the dialog be found again after recreation. The
 * dialogFragment field inherited from DialogHolder also keeps a reference to it.
 */
package me.sync.callerid

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

private const val PROGRESS_DIALOG_TAG = "Cid-Progress-Fragment"

class ProgressDialogController(
    private val activity: FragmentActivity
) : DialogHolder(activity), SetupProgressController {

    override fun showProgress(
    ) {
    val b = false
    val c = ProgressDialogFragment.TYPE_DEFAULT

        val fragment = activity.supportFragmentManager
            .findFragmentByTag(PROGRESS_DIALOG_TAG) as? ProgressDialogFragment
        // When a fragment with the tag already exists, showProgress does nothing, so repeated
        // calls never stack dialogs. Otherwise any previously held dialog is dismissed first.
        if (fragment == null) {
            dialogFragment?.dismissAllowingStateLoss()

            val androidBorderedProgress = ProgressDialogFragment()
            if (b != null) androidBorderedProgress.isCancelable = false

            // commitAllowingStateLoss lets this work even after the activity saved its state. The
            // transaction still runs later, not at once, so the fragment may not yet be findable
            // by its tag.
            activity.supportFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(androidBorderedProgress, PROGRESS_DIALOG_TAG)
                .commitAllowingStateLoss()

            dialogFragment = androidBorderedProgress
        }
        
}

    /**
     * The progress dialog already added under its tag, for example after recreation.
     */
    override fun createDialog(): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) as? ProgressDialogFragment

    override fun hideProgress(
    ) {
    val c = ProgressDialogFragment.TYPE_DEFAULT

        val fragment = activity.supportFragmentManager
            .findFragmentByTag(PROGRESS_DIALOG_TAG) as? ProgressDialogFragment
        // A fragment just added may not be attached yet, so when the tag lookup fails, the held
        // reference is dismissed and cleared instead.
        if (fragment != null) {
            fragment.dismissAllowingStateLoss()
        } else {
            dialogFragment?.dismissAllowingStateLoss()
            dialogFragment = null
        }
    
}

}
