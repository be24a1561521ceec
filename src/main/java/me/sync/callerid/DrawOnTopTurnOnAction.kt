package me.sync.callerid

import android.view.View

/**
 * "Turn on" on the draw-on-top screen: asks for the overlay permission from the setup fragment.
 */
internal class DrawOnTopTurnOnAction(
    private val fragment: BaseCallerIdSetupFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.permissionController.askOverlayPermission(fragment)
    }
}
