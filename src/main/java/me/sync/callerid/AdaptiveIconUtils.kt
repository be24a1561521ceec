/*
 * Renders an adaptive icon into a bitmap by stacking its background and foreground in one
 * LayerDrawable and drawing that at its intrinsic size.
 */
package me.sync.callerid

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.LayerDrawable

object AdaptiveIconUtils {
    fun toBitmap(drawable: AdaptiveIconDrawable): Bitmap {
        val layers = arrayOf(
            drawable.background,
            drawable.foreground
        )
        val layerDrawable = LayerDrawable(layers)
        val bitmap = Bitmap.createBitmap(
            layerDrawable.intrinsicWidth,
            layerDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must match the canvas, because a drawable with empty bounds draws nothing.
        layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
        layerDrawable.draw(canvas)
        return bitmap
    }
}
