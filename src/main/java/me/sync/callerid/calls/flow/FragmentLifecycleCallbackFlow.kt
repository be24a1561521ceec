/*
 * Turns the fragment lifecycle callbacks of one FragmentActivity into a cold Flow of
 * FragmentLifecycleEvent values. Each collection of the flow from create registers its own
 * FragmentLifecycleCallbacks on the activity's supportFragmentManager and unregisters it when the
 * collector cancels. Every callback builds its event through FragmentLifecycleEvent.from, which
 * copies the fragment's class name, tag and id and keeps the Fragment itself only when asked. The
 * FragmentLifecycleEventType constants name which callback fired.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object FragmentLifecycleCallbackFlow {

    /**
     * Nothing is registered until the flow is collected, and two collectors get two independent
     * registrations. includeFragment is passed unchanged to every from call, and recursive goes to
     * registerFragmentLifecycleCallbacks.
     */
    fun create(
        activity: FragmentActivity,
        includeFragment: Boolean = false,
        recursive: Boolean = false,
    ): Flow<FragmentLifecycleEvent> = callbackFlow {

        // Each of the fourteen overrides maps to exactly one FragmentLifecycleEventType and
        // forwards it with trySend. trySend does not suspend the calling callback. If the
        // collector falls behind and the callbackFlow buffer is full, trySend fails and that event
        // is not delivered, because its result is not checked.
        val callback = object : FragmentManager.FragmentLifecycleCallbacks() {

            override fun onFragmentActivityCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.ActivityCreated,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Attached,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Created,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Destroyed,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentDetached(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Detached,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Paused,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentPreAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.PreAttached,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentPreCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.PreCreated,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Resumed,
                        fragment,
                        includeFragment
                    )
                )
            }

            // Only the event type is reported here. The outState bundle is not carried in the
            // event.
            override fun onFragmentSaveInstanceState(fm: FragmentManager, fragment: Fragment, outState: Bundle) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.SaveInstanceState,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Started,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentStopped(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.Stopped,
                        fragment,
                        includeFragment
                    )
                )
            }

            // The created View v is not put in the event, so collectors that need the view must
            // ask for the Fragment through includeFragment.
            override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, v: View, savedInstanceState: Bundle?) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.ViewCreated,
                        fragment,
                        includeFragment
                    )
                )
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
                trySend(
                    FragmentLifecycleEvent.from(
                        FragmentLifecycleEventType.ViewDestroyed,
                        fragment,
                        includeFragment
                    )
                )
            }
        }
        // With recursive set to true, events also arrive for fragments held by child fragment
        // managers. With false, only fragments managed directly by the activity's manager are
        // reported.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callback, recursive)

        // awaitClose suspends the producer until the collector cancels or the channel closes.
        // callbackFlow requires it; if the block returned without awaitClose, the flow would fail
        // with an IllegalStateException. Unregistering here stops callbacks from outliving
        // collection.
        awaitClose {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(callback)
        }
    }

    /**
     * Every field except type is nullable. Events built by from always carry className and id,
     * while fragment stays null unless includeFragment was true.
     */
    data class FragmentLifecycleEvent(
        val fragment: Fragment? = null,
        val className: String? = null,
        val tag: String? = null,
        val id: Int? = null,
        val type: FragmentLifecycleEventType,
    ) {
        companion object {
            fun from(
                type: FragmentLifecycleEventType,
                fragment: Fragment,
                includeFragment: Boolean = false
            ): FragmentLifecycleEvent {
                // For example, from(Resumed, f, false), where f is an instance of a class named
                // ListFragmentX with tag "list", yields fragment = null, className =
                // "ListFragmentX", tag = "list", id = f.id and type = Resumed. An anonymous
                // Fragment subclass gives an empty className, because Java's simpleName is empty
                // for anonymous classes.
                return FragmentLifecycleEvent(
                    fragment = if (includeFragment) fragment else null,
                    className = fragment::class.java.simpleName,
                    tag = fragment.tag,
                    id = fragment.id,
                    type = type
                )
            }
        }
    }

    /**
     * Each constant is sent by exactly one override in create's callback object, and no constant
     * goes unused.
     */
    enum class FragmentLifecycleEventType {
        PreAttached,
        Attached,
        PreCreated,
        Created,
        ActivityCreated,
        ViewCreated,
        Started,
        Resumed,
        Paused,
        Stopped,
        SaveInstanceState,
        ViewDestroyed,
        Destroyed,
        Detached
    }
}
