/*
 * Tracks the most recently started activity and the most recently resumed one, plus whether the
 * app is in the foreground. It does this through lifecycle callbacks registered once on the
 * Application when the singleton is built. Started and resumed activities are kept behind
 * WeakReferences inside AtomicReferences, so the tracker never keeps a finished activity alive.
 * Readers on any thread get null once an activity has been collected.
 */
package me.sync.callerid.calls.common

import android.app.Activity
import android.app.Application
import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.ActivityLifecycleListener
import me.sync.callerid.calls.debug.Debug

@Singleton
class ActiveActivity @Inject constructor(
    @ApplicationContext
    val context: Context
) {
    private val activeActivity = AtomicReference<WeakReference<Activity>>(WeakReference(null))

    private val activeResumedActivity = AtomicReference<WeakReference<Activity>>(WeakReference(null))

    /**
     * Null until the first resume, which isForeground reports as false. Volatile makes writes from
     * the main-thread callbacks visible to readers on other threads.
     */
    @Volatile
    private var isForegroundState: Boolean? = null

    private val resumedActivity: Activity?
        get() = activeResumedActivity.get().get()

    val isForeground: Boolean
        get() = isForegroundState ?: false

    init {
        Debug.Log.v("Sdk", "ActiveActivity init")

        // The cast requires applicationContext to be an Application instance; registration happens
        // only once because the class is a singleton.
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleListener() {

            override fun onActivityDestroyed(activity: Activity) {
                Debug.Log.v("Sdk", "onActivityDestroyed $activity")
            }

            override fun onActivityPaused(activity: Activity) {
                Debug.Log.v("Sdk", "onActivityPaused $activity")
                // Only a pause of the activity recorded as resumed clears the foreground flag. A
                // pause from any other activity leaves the state as it is.
                if (isCurrentResumed(activity)) {
                    this@ActiveActivity.isForegroundState = false
                }
            }

            override fun onActivityResumed(activity: Activity) {
                activeResumedActivity.set(WeakReference(activity))

                Debug.Log.v("Sdk", "onActivityResumed $activity")
                isForegroundState = true
            }

            override fun onActivityStarted(activity: Activity) {
                activeActivity.set(WeakReference(activity))

                Debug.Log.v("Sdk", "onActivityStarted $activity")
            }

            override fun onActivityStopped(activity: Activity) {
                Debug.Log.v("Sdk", "onActivityStopped $activity")
            }
        })
    }

    private fun isCurrentResumed(activity: Activity?): Boolean {
        return activity !== null && activity == resumedActivity
    }

    /**
     * Returns the last started activity even after it has paused or stopped, and returns null
     * before any start or after garbage collection.
     */
    val activity: Activity?
        get() = activeActivity.get().get()
}
