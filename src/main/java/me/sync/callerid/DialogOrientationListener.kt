/*
 * Passes rotation values on to onOrientationChanged only when they differ from the last value
 * passed. The stored value starts at -1, so any first value other than -1 goes through.
 */
package me.sync.callerid

import android.content.Context

import me.sync.callerid.calls.debug.Debug

internal class DialogOrientationListener(context: Context) : OrientationTracker(context) {
    private var orientation = 0

    init {
        this.orientation = -1
    }

    override fun onRotationChanged(reason: Int) {
        if (this.orientation != reason) {
            Debug.Log.v("ActiveCallDialog", "onOrientationChanged: orientation: $reason")

            onOrientationChanged(reason)
            this.orientation = reason
        }
    }
}
