/*
 * A theme-tinted container for the active-call screen. Construction inflates the active-call
 * layout into this view, then tints the view's own background with the main background color
 * resolved from the SDK theme.
 */
package me.sync.callerid.calls.incomingcall.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.sdkcallerid.R

internal class ActiveCallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.cid_view_active_call, this)
        val colorScheme = SdkTheme.requireInstance().resolveColorScheme(context)
        // The tint is applied once, at construction, so later theme changes don't reach this view.
        setBackgroundColorTint(this, colorScheme.mainBg.color)
    }

}
