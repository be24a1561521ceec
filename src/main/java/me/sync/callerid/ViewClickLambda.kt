/*
 * Click handler that ignores the view and requests overlay permission.
 */
package me.sync.callerid

import android.view.View

internal class ViewClickLambda(
    private val fragment: BaseCallerIdSetupFragment,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        this.fragment.permissionController.askOverlayPermission(this.fragment)
    }
}
