/*
 * Gives presenters strict access to their view as a Fragment and to that fragment's activity and
 * context. Each accessor throws IllegalStateException when the view is not a Fragment or the
 * fragment is not attached. The JvmName functions expose the same values to Java callers under
 * other names.
 */
package me.sync.callerid

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

val Presenter<*>.activityOrThrow: FragmentActivity
    get() = checkNotNull(((view as? Fragment)?.requireActivity())) {
        "Fragment $this not attached to an activity."
    }
val Presenter<*>.contextOrThrow: Context
    get() = checkNotNull(((view as? Fragment)?.requireContext())) {
        "Fragment $this not attached to a context."
    }
val Presenter<*>.fragmentOrThrow: Fragment
    get() = checkNotNull((view as? Fragment)) {
        "Fragment $this not attached."
    }

@JvmName("requireActivityOf")
fun Presenter<*>.getActivityOrThrow(): FragmentActivity = activityOrThrow

@JvmName("requireContextOf")
fun Presenter<*>.getContextOrThrow(): Context = contextOrThrow

@JvmName("requireFragmentOf")
fun Presenter<*>.getFragmentOrThrow(): Fragment = fragmentOrThrow
