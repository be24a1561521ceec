/*
 * Keeps the most recently started Activity, updated by lifecycle callbacks registered on the
 * Application when this singleton is built. The Activity is held weakly inside an AtomicReference,
 * so it can still be collected and readers on any thread see whole swaps.
 */
package me.sync.admob.common

import android.app.Activity
import android.app.Application
import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.admob.ActivityLifecycleListener
import me.sync.admob.common.Debug.DebugLog

@Singleton
class ActiveActivity @Inject constructor(
    @ApplicationContext val context: Context,
) {
    private val activeActivity: AtomicReference<WeakReference<Activity>> = AtomicReference(
        WeakReference(null)
    )

    init {
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleListener() {
            override fun onActivityStarted(activity: Activity) {
                activeActivity.set(WeakReference(activity))
                DebugLog.logVerbose("Sdk", "onActivityStarted $activity")
            }
        })
    }

    /**
     * Returns null before the first start or after collection. Nothing clears the reference when
     * an Activity stops.
     */
    fun getActivity(): Activity? {
        val activity = activeActivity.get().get()
        return activity
    }
}
