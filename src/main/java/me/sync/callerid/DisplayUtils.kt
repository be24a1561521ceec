package me.sync.callerid

import android.content.Context
import android.util.TypedValue

/**
 * Density conversions for views drawn in code; for example 50 dp at density 3 gives 150 px.
 */
object DisplayUtils {
    fun convertDpToPixels(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
