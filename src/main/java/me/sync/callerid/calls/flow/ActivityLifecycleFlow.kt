/*
 * Turns the application's activity lifecycle callbacks into a cold Flow of ActivityLifecycleEvent.
 * Each collection registers a fresh callbacks object on the Application. Each of the seven
 * callbacks emits one event carrying its type and the activity's simple class name, plus the
 * activity only when includeActivity is true. Events are offered with trySend, so a callback never
 * suspends the thread that calls it. When the collector cancels, awaitClose unregisters the
 * callbacks, so nothing stays registered after collection ends.
 */
package me.sync.callerid.calls.flow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object ActivityLifecycleFlow {

    /**
     * Example: collecting create(ctx) while an activity of class MainActivity resumes yields
     * ActivityLifecycleEvent(activity = null, className = "MainActivity", type = RESUME); with
     * includeActivity = true, the activity field holds the instance. Only callbacks that fire
     * after collection starts are seen.
     */
    fun create(
        context: Context,
        includeActivity: Boolean = false,
    ): Flow<ActivityLifecycleEvent> {
        return callbackFlow {
            val callbacks: Application.ActivityLifecycleCallbacks =
                object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(
                        activity: Activity,
                        savedInstanceState: Bundle?,
                    ) {
                        // trySend does not suspend; if the channel's buffer is full or the flow is
                        // closed, the event is dropped and the failed result is ignored.
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.CREATE,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }

                    override fun onActivityDestroyed(
                        activity: Activity,
                    ) {
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.DESTROY,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }

                    override fun onActivityPaused(
                        activity: Activity,
                    ) {
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.PAUSE,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }

                    override fun onActivityResumed(
                        activity: Activity,
                    ) {
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.RESUME,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }

                    override fun onActivitySaveInstanceState(
                        activity: Activity,
                        outState: Bundle,
                    ) {
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.SAVE_INSTANCE_STATE,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }

                    override fun onActivityStarted(
                        activity: Activity,
                    ) {
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.START,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }

                    override fun onActivityStopped(
                        activity: Activity,
                    ) {
                        trySend(
                            ActivityLifecycleEvent(
                                activity = activity.takeIf { includeActivity },
                                type = ActivityLifecycleEventType.STOP,
                                className = activity.javaClass.simpleName,
                            )
                        )
                    }
                }

            context.applicationContext.let {
                // The cast throws ClassCastException if applicationContext is not an Application,
                // which fails the flow when it is collected.
                it as Application
            }.apply {
                registerActivityLifecycleCallbacks(callbacks)
                // awaitClose suspends until the channel closes or the collector is cancelled;
                // without it, callbackFlow would throw and the callbacks would stay registered.
                awaitClose {
                    unregisterActivityLifecycleCallbacks(callbacks)
                }
            }
        }
    }
}
