/*
 * Tint helpers: one sets a single-color background tint list; the other applies a source-in color
 * filter to compound drawables.
 */
package me.sync.callerid

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat

internal fun View.setBackgroundTint(@ColorInt color: Int) =
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))

/**
 * Both relative and absolute drawable slots are tinted and null slots are skipped, so a drawable
 * found in both simply gets the same filter twice.
 */
internal fun TextView.setCompoundDrawablesTint(@ColorInt color: Int) {
    (compoundDrawablesRelative.toList().filterNotNull() +
            compoundDrawables.toList().filterNotNull()
            ).forEach { drawable ->
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
