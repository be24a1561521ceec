/*
 * Shows the non-cancelable caller ID setup dialog under a fixed tag, and finds it again by that
 * tag.
 */
package me.sync.callerid

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

open class SetupDialogPresenter(private val activity: FragmentActivity) : DialogHolder(activity) {
    fun showSetupDialog(): DialogFragment {
        val callerIdSetupDialogFragment = CallerIdSetupDialogFragment()
        val fragmentTag = "cid-main-setup"
        val fragmentManager = activity.supportFragmentManager
        // The user cannot dismiss it with back or an outside tap.
        callerIdSetupDialogFragment.isCancelable = false
        callerIdSetupDialogFragment.show(fragmentManager, fragmentTag)
        return callerIdSetupDialogFragment
    }

    override fun createDialog(): DialogFragment? {
        // Returns null if no fragment has this tag or if it is of another type.
        return activity.supportFragmentManager.findFragmentByTag("cid-main-setup")
                as? CallerIdSetupDialogFragment
    }
}
