package me.sync.callerid;

import android.graphics.drawable.Drawable;

/**
 * Process-wide mutable slots; both stay null until something assigns them.
 */
public final class DrawableHolder {
    public static Drawable placeholderDrawable;
    public static Drawable fallbackDrawable;
}
