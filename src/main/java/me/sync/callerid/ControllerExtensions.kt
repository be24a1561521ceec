/*
 * Finds the activity behind a ResultCallback's view, either a Fragment's host or the activity
 * itself; otherwise it throws IllegalStateException.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal fun ResultCallback.requireFragmentActivity(): FragmentActivity {
    return (view as? Fragment)?.requireActivity()
        ?: (view as? FragmentActivity)
        ?: throw IllegalStateException("Controller $this not attached to an activity.")
}
