/*
 * An action that, when invoked, asks SetupHandler to initialize the fragment for the stored setup
 * activity and its extras bundle, which may be null.
 */
package me.sync.callerid

import android.os.Bundle

import me.sync.callerid.sdk.CidSetupActivity

internal class SetupActivityAction(
    private val handler: SetupHandler,
    private val activity: CidSetupActivity,
    private val extras: Bundle?,
) : () -> Unit {
    override fun invoke() {
        handler.initFragment(activity, extras)
    }
}
