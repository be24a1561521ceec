/*
 * Works out once whether the app shows in landscape or portrait and keeps the answer in a volatile
 * field. initOrientation sets it at once when the application context is already landscape.
 * Otherwise it finds the launcher activity and, in its own scope, waits for that activity's first
 * lifecycle event to read its orientation. Until then orientation stays null.
 */
package me.sync.callerid

import android.content.ComponentName
import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take

import me.sync.callerid.calls.common.isLandscape
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ActivityLifecycleFlow
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext

@Singleton
class OrientationManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Volatile because the flow collected in scope writes it while other threads may read it; null
     * means not yet known.
     */
    @Volatile
    var orientation: Orientation? = null
        private set

    private val scope = ReusableCallerIdScope.create()

    // Records the orientation from the first lifecycle event of the app's launcher activity
    fun initOrientation() {
        Debug.Log.v("OrientationManager", "init")
        if (context.isLandscape) {
            orientation = Orientation.Landscape
            Debug.Log.v("OrientationManager", "set landscape")
            return
        }

        // Stays null if the package has no launch intent or the lookup throws; either case ends
        // init without watching any activity.
        var componentName: ComponentName? = null
        try {
            val packageName = context.packageName
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            componentName = launchIntent?.component
            Debug.Log.v("OrientationManager", "app isLandscape:: ${context.isLandscape}")
        } catch (e: Throwable) {
            logError(e)
        }

        if (componentName == null) {
            Debug.Log.v("OrientationManager", "init: skip")
            return
        }

        // Only the first event from the launcher activity counts. take(1) ends the flow after it,
        // so later rotations do not change the field.
        ActivityLifecycleFlow.create(context, true)
            .filter { it.activity != null && it.activity?.componentName == componentName }
            .take(1)
            .doOnNext {
                // An activity whose isLandscape is false or null is recorded as Portrait.
                val newOrientation =
                    if (it.activity?.isLandscape == true) Orientation.Landscape else Orientation.Portrait
                Debug.Log.v("OrientationManager", "set orientation: $newOrientation")
                orientation = newOrientation
            }
            .launchIn(scope)
    }

    enum class Orientation {
        Portrait,
        Landscape
    }
}
