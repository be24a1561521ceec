/*
 * Deferred action that, when run, has the setup handler initialize the fragment for the given
 * setup activity and its possibly null saved state.
 */
package me.sync.callerid

import android.os.Bundle
import me.sync.callerid.sdk.CidSetupActivity

internal class SetupActivityLambda(
    private val handler: SetupHandler,
    private val activity: CidSetupActivity,
    private val savedInstanceState: Bundle?,
) : Function0<Unit> {
    override fun invoke() {
        this.handler.initFragment(
            activity = this.activity,
            savedInstanceState = this.savedInstanceState,
        )
    }
}
