/*
 * Supplies a new, parentless view inflated from the active-call dialog layout with the presenter's
 * context.
 */
package me.sync.callerid

import android.view.View
import me.sync.sdkcallerid.R

internal class ActiveCallViewFactory(
    private val host: BlockSettingsPresenter,
) : () -> View {

    override fun invoke(): View =
        View.inflate(host.context, R.layout.cid_dialog_view_active_call, null)
}
