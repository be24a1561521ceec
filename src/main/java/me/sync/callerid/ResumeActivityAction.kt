package me.sync.callerid

import androidx.fragment.app.Fragment
import me.sync.callerid.sdk.CidSetupActivity

internal class ResumeActivityAction(private val owner: ActiveCallHolder) : () -> Unit {
    /**
     * Does nothing if content is not a Fragment or the fragment is detached from its activity.
     */
    override fun invoke() {
        CidSetupActivity.resumeActivity(
            (owner.content as? Fragment)?.activity ?: return
        )
    }
}
