/*
 * Styles a view from its XML attributes and the tinter's colour scheme, then returns the view for
 * chaining; ViewStyler offers the same call as a static method for Java.
 */
package me.sync.callerid

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CidColorScheme

fun <T : View> T.applyTint(attrs: AttributeSet?, tint: ColoredViewTinter<T>): T {
    // Skipped in the layout editor preview; otherwise it throws IllegalStateException if SdkTheme
    // has not been initialised.
    if (!isInEditMode) {
        checkNotNull(SdkTheme.instance) { "Requires SdkTheme.init" }
        val context: Context = this.context
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, tint.attributes, tint.styleAttr, 0)
        val scheme: CidColorScheme = tint.colorScheme
        tint.onTint(TintTarget(this, array, scheme))
        // The TypedArray is recycled after onTint returns, so the tinter must not keep it.
        array.recycle()
    }
    return this
}

object ViewStyler {

    @JvmStatic
    fun <T : View> applyTint(view: T, attrs: AttributeSet?, tint: ColoredViewTinter<T>): T = view.applyTint(attrs, tint)
}
