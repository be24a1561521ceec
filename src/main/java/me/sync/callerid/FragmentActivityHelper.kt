/*
 * Open holder of a nullable, mutable progress dialog fragment reference, initially null.
 */
package me.sync.callerid

import androidx.fragment.app.FragmentActivity

internal open class FragmentActivityHelper(
    activity: FragmentActivity,
) {
    var controller: ProgressDialogFragment? = null
}
