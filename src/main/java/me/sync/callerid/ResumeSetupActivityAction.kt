/*
 * Ignores the Boolean it receives and passes the owner's Fragment activity to
 * CidSetupActivity.resumeActivity, doing nothing when the view is not a Fragment or is detached.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment
import me.sync.callerid.sdk.CidSetupActivity

internal class ResumeSetupActivityAction(private val owner: PermissionDelegate) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        val fragment = owner.view as? Fragment ?: return
        val activity = fragment.activity ?: return
        CidSetupActivity.resumeActivity(activity)
    }
}
