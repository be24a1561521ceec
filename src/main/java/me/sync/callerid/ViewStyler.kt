@file:JvmName("ViewStyler")

package me.sync.callerid

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import me.sync.callerid.calls.theme.SdkTheme

fun <T : View> T.applyTint(attrs: AttributeSet?, tint: ColoredViewTinter<T>): T {
    // Nothing is tinted in the layout editor. At runtime, a missing SdkTheme.init throws
    // IllegalStateException.
    if (!isInEditMode) {
        checkNotNull(SdkTheme.instance) { "Requires SdkTheme.init" }
        val context: Context = this.context
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, tint.attributes, tint.styleAttr, 0)
        val scheme: ViewColorScheme = tint.colorScheme
        tint.onTint(TintTarget(this, array, scheme))
        // onTint must not keep the TypedArray, because it is recycled right after.
        array.recycle()
    }
    return this
}
