package me.sync.callerid.calls.setup.dialog.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * The dimmed backdrop behind the onboarding dialogs' content.
 */
internal class ShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Black at the given alpha (0..255).
     */
    fun setShadowAlpha(alpha: Int) {
        setBackgroundColor(Color.argb(alpha.coerceIn(0, 255), 0, 0, 0))
    }
}
