/*
 * Shows a non-cancelable consent dialog on the given activity, and createDialog finds an existing
 * one by the same fixed tag, so both methods must use an identical tag string.
 */
package me.sync.callerid

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

open class DialogPresenter(private val activity: FragmentActivity) : DialogHolder(activity) {

    final override fun createDialog(): DialogFragment? {
        val manager = activity.supportFragmentManager
        val tag = "cid-main-consent"
        val fragment = manager.findFragmentByTag(tag)
        // Yields null when nothing is stored under the tag or the fragment is of another type.
        return fragment as? ConsentDialogFragment
    }

    fun showConsentDialog(): DialogFragment {
        val fragment = ConsentDialogFragment()
        fragment.isCancelable = false
        fragment.show(
            activity.supportFragmentManager,
            "cid-main-consent"
        )
        return fragment
    }
}
