/*
 * Extension functions that style an activity's system chrome: its entry in recents (title, icon
 * and color), the navigation bar and the status bar. Each function checks the SDK level and uses
 * the newest API there is. On older releases it falls back to systemUiVisibility flags or does
 * less. isLightColor provides the luminance test that decides whether the navigation bar gets
 * light-bar styling.
 */
package me.sync.callerid

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.drawerlayout.widget.DrawerLayout

fun Activity.applyTaskDescription(
    @DrawableRes iconRes: Int?,
    @ColorInt ingColor: Int
) {
    // Rebuilds the color with full alpha because TaskDescription needs an opaque primary color, so
    // 0x80FF0000 becomes 0xFFFF0000.
    val fixedColor = Color.rgb(
        Color.red(ingColor),
        Color.green(ingColor),
        Color.blue(ingColor)
    )

    // The constructor that takes a resource id exists only from API 28. Otherwise the app icon has
    // to be turned into a bitmap.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && iconRes != null) {
        setTaskDescription(
            ActivityManager.TaskDescription(
                title.toString(),
                iconRes,
                fixedColor
            )
        )
    } else {
        // From O on, the icon may be adaptive and is converted through AdaptiveIconUtils. Any
        // other drawable type gives null, and a lookup or conversion error is logged and also
        // gives null.
        val appIcon : Bitmap? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val icon = packageManager.getApplicationIcon(packageName)
                    if (icon is BitmapDrawable) {
                        icon.bitmap
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon is AdaptiveIconDrawable) {
                        AdaptiveIconUtils.toBitmap(icon)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    e.logError()
                    null
                }
            } else {
                applicationInfo.loadIcon(packageManager).toBitmap()
            }
        // With no bitmap, no task description is set and the system keeps its current one.
        if (appIcon != null) {
            setTaskDescription(
                ActivityManager.TaskDescription(
                    title.toString(),
                    appIcon,
                    fixedColor
                )
            )
        }
    }
}

fun Activity.applyNavigationBar(
    @ColorInt color: Int
) {
    window?.navigationBarColor = color

    // True when the luminance is at least 0.5, as for white. Such a bar gets the light-bar
    // appearance, so its icons are drawn dark.
    val isDark = color.isLightColor()

    window?.decorView?.apply {
        // The mask limits the change to the navigation-bar flag and leaves the other appearance
        // bits alone. Below O only the color is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.setSystemBarsAppearance(
                if (isDark) {
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                } else {
                    0
                },
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            systemUiVisibility = if (isDark) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }
}

fun Activity.applyStatusBar(@ColorInt color: Int, lightIcons: Boolean) {
    // Looks at the first child of the content view, which is the activity's own layout, to see
    // whether it is a DrawerLayout.
    val root: ViewGroup? = findViewById<View>(android.R.id.content)
        ?.let { it as? ViewGroup }
        ?.let { originalRoot ->
            if (originalRoot.childCount > 0) {
                originalRoot.getChildAt(0)?.takeIf { it is ViewGroup } as? ViewGroup
            } else {
                null
            }
        }

    // A DrawerLayout paints the status bar background itself so the color also shows under an open
    // drawer. The window's bar is made transparent so that painting shows through.
    if (root is DrawerLayout) {
        window?.statusBarColor = Color.TRANSPARENT
        root.setStatusBarBackgroundColor(color)
    } else {
        window?.statusBarColor = color
    }

    window?.decorView?.apply {
        // Below M only the color is applied, because the light-status-bar flag needs M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.setSystemBarsAppearance(
                if (lightIcons) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemUiVisibility = if (lightIcons) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}

/**
 * Luminance runs from 0 to 1. Mid gray 0xFF808080 comes to about 0.22, so it counts as dark.
 */
fun Int.isLightColor(): Boolean = ColorUtils.calculateLuminance(this) >= 0.5
