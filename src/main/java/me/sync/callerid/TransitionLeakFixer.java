/*
 * Static utility with one reflective cleanup step for an activity's running transitions. Any
 * Throwable, including a field that is missing or inaccessible on some Android version, is caught
 * and logged at verbose level, so calling it never throws.
 */
package me.sync.callerid;

import android.app.Activity;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import me.sync.callerid.calls.debug.Debug;

public final class TransitionLeakFixer {

    /**
     * Removes the activity's decor view from TransitionManager.sRunningTransitions via reflection,
     * so the running transitions map no longer holds it.
     */
    public static void removeActivityFromTransitionManager(Activity activity) {
        try {
            Field runningTransitionsField =
                    TransitionManager.class.getDeclaredField("sRunningTransitions");
            runningTransitionsField.setAccessible(true);
            // The field is static, so get ignores its argument; the value is a ThreadLocal, so
            // only the calling thread's map is touched.
            ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>
                    transitionThreadLocal =
                    (ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>)
                            runningTransitionsField
                                    .get(TransitionManager.class);
            // Each level can be empty: no ThreadLocal value, a cleared weak reference, or no map;
            // any of them ends the method with no change.
            if (transitionThreadLocal != null && transitionThreadLocal.get() != null) {
                WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>
                        arrayMapWeakReference = transitionThreadLocal.get();
                if (arrayMapWeakReference == null) {
                    return;
                }
                ArrayMap<ViewGroup, ArrayList<Transition>> arrayMap =
                        arrayMapWeakReference.get();
                if (arrayMap == null) {
                    return;
                }
                // Map keys are scene-root ViewGroups; an entry is removed only if the decor view
                // is itself a key.
                arrayMap.remove(activity.getWindow().getDecorView());
            }
        } catch (Throwable e) {
            Debug.Log.INSTANCE.v(
                    "Error",
                    "Error",
                    e
            );
        }
    }
}
