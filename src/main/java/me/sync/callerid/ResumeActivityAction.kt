package me.sync.callerid

import androidx.fragment.app.Fragment
import me.sync.callerid.sdk.CidSetupActivity

internal class ResumeActivityAction(private val owner: PermissionDelegate) : () -> Unit {
    /**
     * Does nothing if the view is not a Fragment or the fragment is detached from its activity.
     */
    override fun invoke() {
        CidSetupActivity.resumeActivity(
            (owner.view as? Fragment)?.activity ?: return
        )
    }
}
