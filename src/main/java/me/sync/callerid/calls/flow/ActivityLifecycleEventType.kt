/*
 * Kinds of activity lifecycle callbacks, one for each callback that ActivityLifecycleFlow
 * forwards.
 */
package me.sync.callerid.calls.flow

enum class ActivityLifecycleEventType {

    CREATE,
    START,
    RESUME,
    PAUSE,
    SAVE_INSTANCE_STATE,
    STOP,
    DESTROY,
}
